/*
 * First-start event stamped with app id, combined app and SDK version, and the current time in
 * seconds; channel_id, event_name and event_properties stay null. Unlike most beans here it is not
 * Serializable.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;

public class FirstStartData {
    public String app_id;
    public String app_ver;
    public String channel_id;
    public String event_name;
    public long post_time;
    public String event_properties;

    public FirstStartData() {
        app_id = Constants.APP_ID;
        app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
        post_time = System.currentTimeMillis() / 1000;
    }
}
