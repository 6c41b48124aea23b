/*
 * Batch of analytics events: the constructor stamps app id, combined version, network type and
 * timezone, and events holds EventsBean entries, each timed when it is created.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventData implements Serializable {
    public String app_id;
    public String unique_id;
    public String channel_id;
    public String device_id;
    public String network_type;
    public String app_ver;
    public String timezone;
    public String equipmentType;
    public List<EventsBean> events;

    public EventData() {
        app_id = Constants.APP_ID;
        unique_id = "";
        // channel_id starts as "0", and device_id is never assigned here, so it stays null.
        channel_id = "0";
        network_type = DeviceUtil.GetNetworkType();
        app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
        timezone = TimeZone.getDefault().getID();
        equipmentType = "Android";
    }

    public static class EventsBean implements Serializable {
        public String event;
        public long timestamp;
        public Map<String, Object> properties;

        public EventsBean() {
            event = "";
            // Seconds since the epoch, not milliseconds: 1700000000123 ms becomes 1700000000.
            timestamp = System.currentTimeMillis() / 1000;
            // Each event gets its own empty map to fill with properties.
            properties = new HashMap<>();
        }
    }
}
