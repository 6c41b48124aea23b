package com.beldano.sdk.util;

import android.util.Log;

/**
 * SDK log helper. Every method here prints only while isDebug is true; lines that must always be
 * visible go straight to android.util.Log with TAG_PUBLIC.
 */
public class LogTool {

    /**
     * Tag for the lines that are printed whatever isDebug says.
     */
    public static final String TAG_PUBLIC = "AwSDK";

    /**
     * Default tag of the one-argument methods.
     */
    private static final String TAG = "aw_sdk";

    /**
     * Off until the config or the hidden toggle in the login dialogs turns it on.
     */
    public static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        e(String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        if (isDebug) Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }
}
