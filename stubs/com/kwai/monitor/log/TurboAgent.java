// Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log.TurboAgent). Nothing is sent: every
// event is written to the Android log.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onPageResume() {
        Log.i(TAG, "onPageResume");
    }

    public static void onPagePause() {
        Log.i(TAG, "onPagePause");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }
}
