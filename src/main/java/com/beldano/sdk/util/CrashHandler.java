package com.beldano.sdk.util;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before, so the
 * usual crash handling still happens.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init() must not make this handler its own previous handler.
        if (current == this) {
            return;
        }
        mDefaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(LogTool.TAG_PUBLIC, "uncaught exception in thread " + t.getName(), e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
