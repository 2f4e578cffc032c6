/*
 * Maps the set-limit screen's three limit kinds to the shared LimitType and to a title string, and
 * checks a value against each kind's maximum in that kind's stored unit. validate returns a
 * LimitValidation; for an out-of-range value it also sends an analytics event naming the kind and
 * the outcome. gigabytesToBytes and getBlockCount convert a data amount given in gigabytes.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.text.Html;

import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.analytics.Analytics;

/**
 * The limits a parent sets on a line (data, texts, purchases), their units and their bounds. Data
 * limits are kept in bytes, text limits as counts and purchase limits in cents.
 */
public final class DataLimitUtil {
    /**
     * Binary gigabyte, 2^30 bytes.
     */
    private static final long BYTES_PER_GIGABYTE = 1024L * 1024L * 1024L;
    /**
     * Data is sold in blocks of this many gigabytes.
     */
    private static final double GIGABYTES_PER_BLOCK = 1.0;
    /**
     * 100 × 1073741824 = 107374182400 bytes.
     */
    private static final long MAX_DATA_BYTES = 100L * BYTES_PER_GIGABYTE;
    private static final long MAX_TEXTS = 99999L;
    /**
     * 99999 cents is 999.99 in whole units.
     */
    private static final long MAX_PURCHASE_CENTS = 99999L;

    /**
     * The kinds of limit the set-limit screen edits.
     */
    public enum LIMIT_TYPE {
        DATA_LIMITS(LimitType.DATA, R.string.limits_fragment_limit_data),
        TEXT_LIMITS(LimitType.SMS, R.string.limits_fragment_limit_text),
        PURCHASE_LIMITS(LimitType.PURCHASE, R.string.limits_fragment_limit_purchase);

        private final LimitType type;
        private final int titleId;

        LIMIT_TYPE(LimitType type, int titleId) {
            this.type = type;
            this.titleId = titleId;
        }

        public final LimitType getType() {
            return type;
        }

        public final CharSequence getTitle(Context context) {
            // Parsed as HTML, so markup in the string resource becomes styling.
            return Html.fromHtml(context.getString(titleId));
        }

        /**
         * @return the title without markup, for screen readers
         */
        public final String getAccessibilitySpeechString(Context context) {
            // toString drops the styling spans and keeps the plain text.
            return getTitle(context).toString();
        }
    }

    public enum LimitValidation {
        VALID,
        UNDER_MIN,
        OVER_MAX
    }

    private DataLimitUtil() {
    }

    public static long gigabytesToBytes(double gigabytes) {
        // The cast truncates toward zero: 1.5 gives 1610612736 bytes.
        return (long) (gigabytes * BYTES_PER_GIGABYTE);
    }

    /**
     * @return the number of data blocks needed for the gigabytes, 0 for none
     */
    public static int getBlockCount(double gigabytes) {
        if (gigabytes <= 0) {
            return 0;
        }
        // A partial block counts as a whole one: 2.3 gigabytes needs 3 blocks and 2.0 needs 2.
        return (int) Math.ceil(gigabytes / GIGABYTES_PER_BLOCK);
    }

    /**
     * Checks a limit value in its stored unit; a value that is not above 0 is under the minimum.
     * A failed check is recorded as an analytics event.
     */
    public static LimitValidation validate(Analytics analytics, LIMIT_TYPE limitType, long limitValue) {
        LimitValidation result;
        // Zero and negative values are UNDER_MIN for every kind.
        if (limitValue <= 0) {
            result = LimitValidation.UNDER_MIN;
        } else if (limitValue > getMax(limitType)) {
            result = LimitValidation.OVER_MAX;
        } else {
            result = LimitValidation.VALID;
        }
        // With a null analytics only the result is returned; the label reads, for example,
        // "TEXT_LIMITS OVER_MAX" for 100000 texts.
        if (result != LimitValidation.VALID && analytics != null) {
            analytics.trackEvent("Set Limit", "Validation", limitType.name() + " " + result.name());
        }
        return result;
    }

    private static long getMax(LIMIT_TYPE limitType) {
        switch (limitType) {
            case DATA_LIMITS:
                return MAX_DATA_BYTES;
            case TEXT_LIMITS:
                return MAX_TEXTS;
            // PURCHASE_LIMITS lands here; any kind added later also gets the purchase maximum.
            default:
                return MAX_PURCHASE_CENTS;
        }
    }
}
