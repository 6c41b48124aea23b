/*
 * Snapshot of app, channel and device details taken once in the constructor from static SDK state,
 * Build values and DeviceUtil lookups, so each instance reflects the moment it was built.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;

public class ActiveReportData implements Serializable {
    public String channel_id;
    public String app_id;
    public String app_ver;
    public String network_type;
    public String sim;
    public String manufacturer;
    public String model;
    public String os;
    public String os_ver;
    public String screen;
    public String carrier;
    public String device_id;
    public String imei;
    public String imei2;
    public String oaid;
    public String android_id;
    public String mac;

    public ActiveReportData() {
        channel_id = ChannelManage.channelId;
        app_id = Constants.APP_ID;
        // Joins the app's version name and the SDK version with an ampersand, so "2.6.1" and "3.0"
        // give "2.6.1&3.0".
        app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
        network_type = DeviceUtil.GetNetworkType();
        sim = DeviceUtil.getIccId();
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        os = "android";
        os_ver = Build.VERSION.RELEASE;
        screen = "android";
        // carrier, imei and imei2 start as empty strings, while device_id is never assigned here
        // and stays null.
        carrier = "";
        imei = "";
        imei2 = "";
        oaid = Constants.OAID;
        android_id = DeviceUtil.getAndroidId();
        mac = DeviceUtil.getMac();
    }
}
