// Stand-in for the Pangle/GroMore ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk). The ad
// network is not rebuilt here: init keeps the settings, start reports success on the main looper once
// init has been called (failure otherwise), and getAdManager hands out the ad loader factory.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        final boolean initialized = config != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (initialized) {
                callback.success();
            } else {
                callback.fail(-1, "TTAdSdk.init was not called");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
