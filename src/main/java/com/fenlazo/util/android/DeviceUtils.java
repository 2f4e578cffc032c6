/*
 * Static helpers that read device, account, time zone and build details from Android system
 * services and Build. getPhoneNumber and getDeviceId2 first check READ_PHONE_STATE through
 * hasPermission and return a fixed fallback when it is denied.
 */
package com.fenlazo.util.android;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DeviceUtils {
  public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

  public static String getPhoneNumber(Context contextIn) {
    String phoneNumber = "";
    String realPhoneNum = "";

    // Returns "" when the permission is denied. getLine1Number can return null, and that null is
    // returned unchanged.
    if (!hasPermission(contextIn, Manifest.permission.READ_PHONE_STATE))
      return phoneNumber;

    TelephonyManager telMgr = (TelephonyManager) contextIn.getSystemService(Context.TELEPHONY_SERVICE);
    realPhoneNum = telMgr.getLine1Number();
    // drop a leading "1" country code from 11-digit numbers
    if ((realPhoneNum != null) && realPhoneNum.length() == 11 && realPhoneNum.startsWith("1"))
      realPhoneNum = realPhoneNum.substring(1);
    phoneNumber = realPhoneNum;

    return phoneNumber;
  }

  @RequiresPermission
  public static String getAccountName(Context contextIn) {
    String email = null;
    Account[] accounts = AccountManager.get(contextIn).getAccounts();
    // Each matching account overwrites email, so the last match in list order wins. The result is
    // null when there are no accounts or none match.
    for (Account account : accounts) {
      if (EMAIL_PATTERN.matcher(account.name).matches()) {
        email = account.name;
      }
    }
    return email;
  }

  public static String getDeviceId2(Context contextIn) {
    // When the permission is denied, the literal string "android_id" is returned instead of an
    // identifier.
    if (!hasPermission(contextIn, Manifest.permission.READ_PHONE_STATE))
      return "android_id";
    TelephonyManager telMgr = (TelephonyManager) contextIn.getSystemService(Context.TELEPHONY_SERVICE);
    return telMgr.getDeviceId();
  }

  public static String getNetworkOperator(Context contextIn) {
    TelephonyManager manager = (TelephonyManager) contextIn.getSystemService(Context.TELEPHONY_SERVICE);
    return manager.getNetworkOperatorName();
  }

  public static String getTimeZoneInfo() {
    String timeZoneInfo = "";

        /* check if time zone has DST info */
    TimeZone timeZone = TimeZone.getDefault();
    // The daylight flag is taken for the current instant, so the names change with the season. The
    // result looks like "America/New_York;EDT;Eastern Daylight Time".
    boolean isInDaylight = timeZone.inDaylightTime(new Date());
    String shortName = TimeZone.
        getTimeZone(timeZone.getID()).
        getDisplayName(isInDaylight, TimeZone.SHORT);
    String longName = TimeZone.
        getTimeZone(timeZone.getID()).
        getDisplayName(isInDaylight, TimeZone.LONG);

    timeZoneInfo = timeZone.getID() + ";" + shortName + ";" + longName;
    return timeZoneInfo;
  }

  public static String getDeviceInfo() {
    int osVersionNumber = Build.VERSION.SDK_INT;

    // Produces, for example, "Device(maker brand model 23 6.0:REL:inc)", with the SDK number
    // followed by the release, codename and incremental.
    String deviceInfo = "Device(" +
        Build.MANUFACTURER + " " +
        Build.BRAND + " " +
        Build.MODEL + " " +
        osVersionNumber + " " +
        Build.VERSION.RELEASE + ":" +
        Build.VERSION.CODENAME + ":" +
        Build.VERSION.INCREMENTAL + ")";
    return deviceInfo;
  }

  public static boolean hasPermissions(Context context, String[] permissions) {
    boolean result = false;
    // Stops at the first denied permission. An empty array yields true.
    for (String permission : permissions) {
      if (!hasPermission(context, permission))
        return false;
    }
    result = true;
    return result;
  }

  public static boolean hasPermission(Context context, String permission) {
    return (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
  }
}
