/*
 * Shows toasts on the main looper using the application context, and drops a repeat of the same
 * text shown within the last 2000 ms.
 */
package com.beldano.sdk.util;

import android.app.Application;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

public class ToastUtil {

    /**
     * Text and time of the last toast actually shown; used to drop repeats.
     */
    private static String lastToast = "";
    private static long lastToastTime;

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void toast(String msg, int duration) {
        if (Kits.Empty.check(msg))
            return;
        // Posted, so toast can be called from any thread; the context check and the repeat check
        // both run when the task executes.
        MainLooper.getInstance().post(() -> {
            Application context = AwSDK.mApplication;
            if (ContextUtil.isDestroy(context))
                return;
            // 连续弹出多次相同的提示只显示一次
            if (msg.equals(ToastUtil.lastToast) && System.currentTimeMillis() - lastToastTime <= 2000) {
                return;
            }
            LogTool.d("toast: " + msg);
            Toast toast = Toast.makeText(context, null, duration);
            toast.setText(msg);
            toast.show();
            // Updated only when a toast is shown. Example: the same text at 0 ms and 1500 ms shows
            // once; a third at 2500 ms shows again, since 2500 - 0 > 2000.
            ToastUtil.lastToast = msg;
            ToastUtil.lastToastTime = System.currentTimeMillis();
        });
    }

}
