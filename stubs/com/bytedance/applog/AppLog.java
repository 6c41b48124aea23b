// Stand-in for the ByteDance/Ocean Engine AppLog attribution SDK (com.bytedance.applog.AppLog).
// Nothing is sent anywhere: every call is written to the Android log.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    private static final AppLog INSTANCE = new AppLog();

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig initConfig) {
        Log.i(TAG, "init " + initConfig);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + (activity == null ? null : activity.getClass().getName()));
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + (activity == null ? null : activity.getClass().getName()));
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
