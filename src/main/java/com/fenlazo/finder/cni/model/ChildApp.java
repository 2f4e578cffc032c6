/*
 * Holds one app of a child's phone, built from a server AppBase or left empty for the setters, and
 * passed between screens as a Parcelable. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so a field added to one must go into the other at the same
 * place. Use comes in two shapes: a total with -1 for not reported, and a per-day array whose
 * missing days read as 0 through getUsageByDayOffset.
 */
package com.fenlazo.finder.cni.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlazo.finder.android.common.model.AppBase;
import com.fenlazo.finder.android.common.model.TrustState;

import java.util.Date;
import java.util.Locale;

/**
 * An app on a child's phone as the app shows it: id, name, package, platform, install date,
 * whether it may be used at any time, its use in seconds for the last day (-1 when not reported)
 * and for each of the last seven days (offset 0 is today).
 */
public class ChildApp implements Parcelable {

    private long id;

    private String name;

    private String packageName;

    private String platform;

    private Date installDate;

    private boolean anyTimeApp;

    /**
     * -1 marks use not reported; hasAppUsageData in ChildProfile counts only values of 0 or more.
     */
    private long usageInSeconds = -1;

    /**
     * Never null: setUsageByDay turns null into an empty array.
     */
    private long[] usageByDay = new long[0];

    public ChildApp() {
    }

    /**
     * The app as the server reports it; any trust state other than REGULAR makes it an any-time
     * app.
     */
    public ChildApp(AppBase app) {
        this.id = app.getId();
        this.name = app.getApplicationName();
        // The package is taken from the server's platformUniqueId.
        this.packageName = app.platformUniqueId;
        this.platform = app.platform == null ? null : app.platform.toString();
        this.installDate = app.dateInstalled;
        this.anyTimeApp = app.getTrustState() != TrustState.REGULAR;
        setUsageInSeconds(app.getUsageInSeconds());
        // Both go through the setters, so a null day array becomes empty.
        setUsageByDay(app.getUsageByDay());
    }

    protected ChildApp(Parcel in) {
        id = in.readLong();
        name = in.readString();
        packageName = in.readString();
        platform = in.readString();
        long date = in.readLong();
        // -1 is how writeToParcel marks no install date.
        installDate = date == -1 ? null : new Date(date);
        anyTimeApp = in.readInt() != 0;
        usageInSeconds = in.readLong();
        usageByDay = in.createLongArray();
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The platform name ("ANDROID", "IOS"); null when not known.
     */
    public final String getPlatform() {
        return platform;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    public final Date getInstallDate() {
        return installDate;
    }

    public final void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    public final boolean isAnyTimeApp() {
        return anyTimeApp;
    }

    public final void setAnyTimeApp(boolean anyTimeApp) {
        this.anyTimeApp = anyTimeApp;
    }

    public final long getUsageInSeconds() {
        return usageInSeconds;
    }

    public final void setUsageInSeconds(long usageInSeconds) {
        this.usageInSeconds = usageInSeconds;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public final long[] getUsageByDay() {
        return usageByDay;
    }

    public final void setUsageByDay(long[] usageByDay) {
        this.usageByDay = usageByDay == null ? new long[0] : usageByDay;
    }

    /**
     * The use offset days ago (0 is today); 0 when not known.
     */
    public final long getUsageByDayOffset(int offset) {
        // Out-of-range offsets, negative ones included, read as 0; e.g. with 3 days stored, offset
        // 5 gives 0.
        return offset >= 0 && offset < usageByDay.length ? usageByDay[offset] : 0;
    }

    public final String getFormattedUsageTime() {
        return getFormattedUsageTime(usageInSeconds);
    }

    /**
     * Seconds of use as hours and minutes, e.g. "1h 05m", or minutes alone under an hour, e.g.
     * "7m"; "0m" for no use or unknown use (negative).
     */
    public static String getFormattedUsageTime(long seconds) {
        // Seconds below a minute are dropped, not rounded: 7199 seconds is 119 minutes, shown as
        // "1h 59m". Locale.US keeps the digits ASCII whatever the device language.
        long minutes = Math.max(0, seconds) / 60;
        if (minutes < 60) {
            return minutes + "m";
        }
        return String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(platform);
        dest.writeLong(installDate == null ? -1 : installDate.getTime());
        dest.writeInt(anyTimeApp ? 1 : 0);
        dest.writeLong(usageInSeconds);
        // writeLongArray writes the array length along with the values, and createLongArray
        // rebuilds the array from them on reading.
        dest.writeLongArray(usageByDay);
    }

    /**
     * Required by Parcelable so that getParcelableExtra and similar calls can rebuild the app.
     */
    public static final Creator<ChildApp> CREATOR = new Creator<ChildApp>() {
        @Override
        public ChildApp createFromParcel(Parcel in) {
            return new ChildApp(in);
        }

        @Override
        public ChildApp[] newArray(int size) {
            return new ChildApp[size];
        }
    };
}
