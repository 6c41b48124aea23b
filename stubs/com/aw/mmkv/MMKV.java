// Stand-in for MMKV as this code ships it: relocated to com.aw.mmkv, with its two static entry points
// renamed (b = initialize(root), a = defaultMMKV()). MMKV's native library can't load here, so the
// default store is a SharedPreferences file of the running Application (AwSDK.mApplication); values
// are written at once, as MMKV does.
package com.aw.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldano.sdk.AwSDK;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final MMKV DEFAULT = new MMKV(DEFAULT_ID);

    private static String rootDir;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /** initialize(root): remembers the storage root and returns it. */
    public static String b(String root) {
        rootDir = root;
        return rootDir;
    }

    /** defaultMMKV(). */
    public static MMKV a() {
        return DEFAULT;
    }

    private SharedPreferences prefs() {
        return AwSDK.mApplication.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
