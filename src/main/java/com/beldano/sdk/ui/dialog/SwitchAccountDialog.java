/*
 * Asks the user to confirm switching accounts; confirming calls SdkRequests.logout2(1) and closes
 * the dialog. The static show() posts the build through MainLooper onto a new instance bound to
 * AwSDK.mActivity. The logo also acts as a hidden toggle for LogTool.isDebug, counted with the
 * count and startMillis fields.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.sdk.request.SdkRequests;

/**
 * 切换账号
 */
public class SwitchAccountDialog {
    private BaseDialog switchAccountDialog;
    private final Activity activity = AwSDK.mActivity;

    /**
     * count is the number of taps in the current window, and startMillis is the time of that
     * window's first tap; 0 means no window is open.
     */
    private int count = 0;
    private long startMillis = 0;

    private void dismiss() {
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
    }

    public static void show() {
        MainLooper.getInstance().post(() -> new SwitchAccountDialog().exeShow());
    }

    private void exeShow() {
        dismiss();
        switchAccountDialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    SdkRequests.logout2(1);
                    dismiss();
                })
                // 3秒内连续点击logo五次切换日志开关
                .addViewOnclick(ResourceUtil.getId(activity, "switch_iv_logo"), v -> {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The 3000 ms window runs from the first tap, not the previous one. Taps at 0,
                    // 1, 2, 2.5 and 2.9 seconds reach 5 and toggle logging, while a tap at 3.1
                    // seconds starts a new window with count 1.
                    if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
                        startMillis = currentTimeMillis;
                        count = 1;
                    } else {
                        count++;
                    }

                    if (count == 5) {
                        LogTool.isDebug = !LogTool.isDebug;
                        Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
                        // Resetting both fields means the next tap opens a fresh window.
                        count = 0;
                        startMillis = 0;
                    }
                })
                .build();
        switchAccountDialog.show();
        ImageView imageView = switchAccountDialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        // With no LOGO_RES the logo is hidden, so the log toggle cannot be tapped.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }
}
