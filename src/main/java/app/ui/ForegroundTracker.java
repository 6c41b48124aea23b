/*
 * Logs each activity lifecycle step and mirrors whether an activity is resumed into a shared
 * static flag and into SocketMessageHandler, which is notified on every resume and pause. Android
 * pauses the old activity before it resumes the new one, so switching screens inside the app gives
 * a background call and then a foreground call.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.socket.SocketMessageHandler;

import com.beldano.sdk.util.LogTool;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile, so threads other than the main thread, where these callbacks run, see the latest
     * value.
     */
    public static volatile boolean isForeground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogTool.d("onCreate " + activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogTool.d("onStart " + activity.getClass());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogTool.d("onResume " + activity.getClass());
        // Both flags are set before the notification, so the handler sees the new state.
        isForeground = true;
        SocketMessageHandler.foreground = true;
        SocketMessageHandler.onAppForeground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogTool.d("onPause " + activity.getClass());
        isForeground = false;
        SocketMessageHandler.foreground = false;
        SocketMessageHandler.onAppBackground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogTool.d("onStop " + activity.getClass());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogTool.d("onDestroy " + activity.getClass());
    }
}
