/*
 * Reads device and network facts from AwSDK.mApplication, the stored Application. Every getter
 * except getScreen and getNavigationBarHeight checks that field first and returns its fallback
 * while it is null, so callers get a value even before the SDK is set up. The MAC and SIM serial
 * getters also catch SecurityException and fall back.
 */
package com.beldano.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.beldano.sdk.AwSDK;

/**
 * Device facts read through the application context, so they work from any thread and before an
 * activity exists. A value that cannot be read is "" (or "unknow" for the carrier).
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceUtil {

    public static String getPackageName() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    // Gives 0 while no Application is stored, otherwise the targetSdkVersion from the app's
    // ApplicationInfo.
    public static int getTargetSdkVersion() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return 0;
        }
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static String getAndroidId() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return "";
        }
        // Settings.Secure can return null here, and that is turned into "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getMac() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing wifi service and missing connection info both lead to the "" fallback
            // below.
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (SecurityException e) {
            LogTool.e(e);
        }
        return "";
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "" when there is no connection or the type is unknown.
     */
    public static String GetNetworkType() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null ConnectivityManager, no active network, or a network that is not connected all
        // give "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is checked before the mobile subtype, and any other connected type, such as
        // ethernet, gives "".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // Maps the subtype to a generation. For example, NETWORK_TYPE_HSPA gives "3G" and
        // NETWORK_TYPE_LTE gives "4G". IWLAN counts as 4G, and any subtype not listed gives "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    /**
     * The SIM's operator name, or "unknow" when there is no SIM or no name.
     */
    public static String getProvidersName() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return "unknow";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        // Falls back to "unknow" when there is no telephony service or when Kits.Empty.check
        // rejects the name.
        return Kits.Empty.check(name) ? "unknow" : name;
    }

    /**
     * The SIM serial number; "" without a SIM or without the permission to read it.
     */
    public static String getIccId() {
        Application context = AwSDK.mApplication;
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimSerialNumber can throw SecurityException when the read permission is missing,
            // and that is caught below.
            String iccId = tm == null ? null : tm.getSimSerialNumber();
            return iccId == null ? "" : iccId;
        } catch (SecurityException e) {
            LogTool.e(e);
            return "";
        }
    }

    /**
     * Screen size in pixels as "width*height".
     */
    public static String getScreen() {
        // System metrics need no Application, so this works before setup. For example, 1080 wide
        // and 1920 high gives "1080*1920".
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the framework dimension by name. An id of 0 means the platform has no such
        // resource, and the result is then 0. The value is the size of the resource and does not
        // tell whether the bar is showing.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
