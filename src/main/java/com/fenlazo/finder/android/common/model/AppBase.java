/*
 * Holds one app's identity, treatment and usage figures, which the constructors fill and final
 * getters read. The seven-day array starts as zeros except slot 0, which the full constructor sets
 * to the same value as usageInSeconds. The static helpers and fillMockDailyUsage give subclasses
 * mock names, packages and usage.
 */
package com.fenlazo.finder.android.common.model;

import java.util.Arrays;
import java.util.Date;

/**
 * An app on a line's phone: its id, name, platform and package (platformUniqueId), how it is
 * treated, when it was installed, and its use in seconds for the last day (-1 when not reported)
 * and for each of the last seven days (index 0 is today).
 */
public class AppBase {

    /** Names of the mock apps. */
    protected static final String[] names = {
            "Messages", "Camera", "Music", "Maps", "Video", "Games", "Browser", "Mail"
    };

    protected long id;

    protected String applicationName;

    public Platform platform;

    public String platformUniqueId;

    public TrustState trustState;

    public Date dateInstalled;

    protected long usageInSeconds = -1;

    /** Use in seconds for each of the last seven days, offset 0 (today's, usageInSeconds) first. */
    protected long[] usageByDay = new long[7];

    public AppBase() {
    }

    public AppBase(long id, String applicationName, Platform platform, String platformUniqueId,
                   TrustState trustState, Date dateInstalled) {
        // Delegates with -1, so both usageInSeconds and usageByDay[0] read -1 for an app whose use
        // was not reported.
        this(id, applicationName, platform, platformUniqueId, trustState, dateInstalled, -1);
    }

    public AppBase(long id, String applicationName, Platform platform, String platformUniqueId,
                   TrustState trustState, Date dateInstalled, long usageInSeconds) {
        this.id = id;
        this.applicationName = applicationName;
        this.platform = platform;
        this.platformUniqueId = platformUniqueId;
        this.trustState = trustState;
        this.dateInstalled = dateInstalled;
        this.usageInSeconds = usageInSeconds;
        // Only today's slot is set here; days 1 to 6 stay 0 until fillMockDailyUsage or a subclass
        // fills them.
        this.usageByDay[0] = usageInSeconds;
    }

    public final long getId() {
        return id;
    }

    public final String getApplicationName() {
        return applicationName;
    }

    public final TrustState getTrustState() {
        return trustState;
    }

    public final long getUsageInSeconds() {
        return usageInSeconds;
    }

    /**
     * Returns the array itself, so writes by the caller change this app's figures.
     */
    public final long[] getUsageByDay() {
        return usageByDay;
    }

    /**
     * Fills the seven days with mock use: today has dailyUsage, each earlier day a tenth more.
     */
    protected final void fillMockDailyUsage(long dailyUsage) {
        for (int day = 0; day < usageByDay.length; day++) {
            // Integer division, e.g. dailyUsage 600 gives 600, 660, 720, 780, 840, 900, 960 for
            // days 0 to 6; slot 0 is overwritten but usageInSeconds is not.
            usageByDay[day] = dailyUsage + dailyUsage * day / 10;
        }
    }

    protected static String getMockName(int index) {
        // Wraps over the eight names, e.g. index 9 gives "Camera 9"; index must not be negative,
        // since % keeps the sign and the array lookup would fail.
        return names[index % names.length] + " " + index;
    }

    protected static String getMockPkg(int index) {
        // Same wrap as getMockName, e.g. index 9 gives com.example.mock.camera9.
        return "com.example.mock." + names[index % names.length].toLowerCase() + index;
    }

    @Override
    public String toString() {
        return "[App " + id + " " + applicationName + " " + platformUniqueId + " " + trustState + " usage="
                + usageInSeconds + " byDay=" + Arrays.toString(usageByDay) + "]";
    }
}
