/*
 * Static crash-reporting entry points that only write to logcat under the tag BuglyAgent; initSDK
 * does nothing, and setContext just keeps the context in a static field. The four-argument
 * postException logs its code, then delegates with null extras, so one report produces two log
 * lines.
 */
package com.cocos.game.bugly;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class BuglyAgent {
    static String lastReportStr = "";
    static final String channelName = "android";
    static final boolean isDebugMode = false;
    static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void initSDK(String versionName, String userId) {
    }

    public static void postException(int type, String name, String code, String date) {
        Log.d("BuglyAgent", "post1: " + code);
        postException(type, name, code, date, null);
    }

    public static void postException(int type, String name, String code, String date, Map<String, String> extraMap) {
        Log.d("BuglyAgent", "post2: " + code + extraMap);
    }

}
