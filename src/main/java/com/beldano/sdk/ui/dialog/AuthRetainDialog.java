/*
 * Shows a retention prompt for real-name verification on the main looper. The quit button logs an
 * event and ends the process, and the other button logs an event and only closes the prompt. The
 * bonus flag picks the message and button text, and the logo appears only when Constants.LOGO_RES
 * is set.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 实名认证挽留弹框
 */
public class AuthRetainDialog {

    /**
     * Read when the instance is created, which happens inside the posted runnable, so it is the
     * activity current at display time.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog authRetainDialog;

    private void dismiss() {
        if (authRetainDialog != null) authRetainDialog.dismiss();
    }

    private void exeShow(boolean showRed) {
        dismiss();
        MMKVUtils.saveEventData("app_show_retain");
        authRetainDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_retain", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_quit"), v -> {
                    MMKVUtils.saveEventData("app_realname_exit");
                    dismiss();
                    // The exit event is saved before System.exit(0), because nothing runs after
                    // the process ends.
                    System.exit(0);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_auth"), v -> {
                    MMKVUtils.saveEventData("app_close_retain");
                    dismiss();
                })
                .build();
        authRetainDialog.show();
        // Back is consumed, so one of the two buttons must be chosen.
        authRetainDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView ivLogo= authRetainDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo; otherwise it is resolved as a drawable resource name.
        if(Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        TextView tvMsg=authRetainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        // The bonus flag switches both the message and the button label together.
        tvMsg.setText(ResourceUtil.getString(showRed ? "aw_auth_retain_hint_red" : "aw_auth_retain_hint"));
        TextView tvCertify=authRetainDialog.findViewById(ResourceUtil.getId(activity, "tv_auth"));
        tvCertify.setText(ResourceUtil.getString(showRed ? "aw_get_bonus" : "aw_go_real_name"));
    }

    /**
     * Builds a fresh instance on the main looper for each call.
     */
    public static void show(boolean showRed) {
        MainLooper.getInstance().post(() -> new AuthRetainDialog().exeShow(showRed));
    }
}
