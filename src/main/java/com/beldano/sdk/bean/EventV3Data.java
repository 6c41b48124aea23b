/*
 * Version-three event batch carrying user, device, channel and build details, gathered in the
 * constructor from Constants, ChannelManage, DeviceUtil, Build and the default timezone, plus a
 * list of EventsBean records. Each event records its own channel id, its time in seconds, a random
 * flag from Kits.createRandom6 and an empty property map.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventV3Data implements Serializable {
    public String user_id;
    public String device_id;
    public String customer_id;
    public String channel_id;
    public String app_ver;
    public String sdk_ver;
    public String network_type;
    public String os;
    public String timezone;
    public String package_name;
    public int simulator;
    public String carrier;
    public String manufacturer;
    public String model;
    public String screen;
    public String os_ver;
    public String data_source;
    public List<EventsBean> events;

    public EventV3Data() {
        user_id = "";
        device_id = "";
        customer_id = Constants.CUSTOM_ID;
        // Uses the registration channel, while each event below uses ChannelManage.channelId, so
        // the two values can differ.
        channel_id = ChannelManage.regChannelId;
        // Only the version name, unlike EventData, which appends the SDK version after an
        // ampersand; here the SDK version goes to sdk_ver.
        app_ver = Kits.Package.getVersionName();
        sdk_ver = Constants.SDKVersionName.VERSION_NAME;
        network_type = DeviceUtil.GetNetworkType();
        timezone = TimeZone.getDefault().getID();
        package_name = DeviceUtil.getPackageName();
        // Stored as 1 when EmulatorDetectUtil.a returns true for the application, otherwise 0.
        simulator = EmulatorDetectUtil.a(AwSDK.mApplication) ? 1 : 0;
        os = "android";
        carrier = DeviceUtil.getProvidersName();
        os_ver = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        screen = DeviceUtil.getScreen();
        data_source = "client";
    }

    public static class EventsBean implements Serializable {
        public String event_id;
        public String event_channel_id;
        public long event_time;
        public Map<String, Object> properties;
        public String event_flag;

        public EventsBean() {
            event_id = "";
            // Falls back to "0" when Kits.Empty.check returns true for channelId.
            event_channel_id = Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId;
            event_time = System.currentTimeMillis() / 1000;
            event_flag = Kits.createRandom6();
            properties = new HashMap<>();
        }
    }
}
