package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the main looper. post and postDelayed can be called from any thread and always
 * enqueue, even on the main thread, so tasks run later and in the order they were posted.
 */
public class MainLooper extends Handler {

    private static volatile MainLooper instance;

    private MainLooper(Looper looper) {
        super(looper);
    }

    public static MainLooper getInstance() {
        if (instance == null) {
            synchronized (MainLooper.class) {
                if (instance == null) {
                    instance = new MainLooper(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Kits.isOnMainThread()) {
            runnable.run();
        } else {
            getInstance().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        getInstance().postDelayed(runnable, delayMillis);
    }
}
