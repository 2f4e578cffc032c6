/*
 * Builds account data either from a v3 TAccountData, by copying its fields and converting each
 * feature entry, or as a mock account cached in a static field. The mock is created on the first
 * getMock and kept until clearMock. Both methods are synchronized on the class, so threads see one
 * mock.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.account.TStatus;

import java.util.Calendar;
import java.util.Map;

/**
 * The account data the connection returns. The v3 account data carries no billing cycle, so the
 * billing cycle is null there. The static part is the mock account behind the mock connection.
 */
public class AccountData extends AccountDataBase {

    private static AccountData mock;

    public AccountData() {
        super();
    }

    public AccountData(TAccountData data) {
        id = data.getId();
        name = data.getName();
        accountMdn = data.getAccountMdn();
        email = data.getEmail();
        timezone = data.getTimezone();
        // Features are filled only when the v3 map is present; when it is null, every
        // getFeatureStatus reports NOT_REQUESTED.
        if (data.getFeatures() != null) {
            for (Map.Entry<TFeatureType, TStatus> entry : data.getFeatures().entrySet()) {
                features.put(FeatureType.fromV3(entry.getKey()), Status.fromV3(entry.getValue()));
            }
        }
    }

    // --------------------
    // Mock account
    // --------------------

    public static synchronized void clearMock() {
        mock = null;
    }

    /**
     * The mock account: CNI active, billing cycle ending this day next month.
     */
    public static synchronized AccountData getMock() {
        if (mock == null) {
            mock = new AccountData();
            mock.id = 101L;
            mock.name = "Mock Parent";
            mock.accountMdn = "5555550100";
            mock.email = "parent@example.com";
            mock.timezone = "US/Pacific";
            mock.features.put(FeatureType.CNI, Status.REQUESTED_ACTIVE);
            Calendar cycleEnd = Calendar.getInstance();
            // Adding one month keeps the day of the month, or moves to the last day when next
            // month is shorter; for example, Jan 31 gives Feb 28 or 29. The date is fixed when the
            // mock is first made.
            cycleEnd.add(Calendar.MONTH, 1);
            mock.billingCycle = new BillingCycle(cycleEnd.getTime());
        }
        return mock;
    }
}
