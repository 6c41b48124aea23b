/*
 * Shows a single network hint dialog through static show and close calls on one shared instance.
 * The dialog reference is static, and show returns early while it is already showing, so repeated
 * calls do not stack dialogs. Its retry button dismisses the dialog only when the network is
 * connected and otherwise shows a failure toast. The back key is swallowed.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class NetworkHintDialog {
    /**
     * Created when the class loads, so the activity field below holds whatever AwSDK.mActivity was
     * at that moment.
     */
    private static final NetworkHintDialog networkHintDialog = new NetworkHintDialog();
    private final Activity activity = AwSDK.mActivity;
    private static volatile BaseDialog dialog;

    private void checkShow() {
        // Returns while a dialog is already showing; a dismissed dialog is replaced by a new one.
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view -> {
                    // Repeated fast taps are ignored before the connectivity check.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if(!Kits.isNetConnected(activity)){
                        ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
                    }else {
                        dismiss();
                    }
                })
                .build();
        dialog.show();
        // Returning true for KEYCODE_BACK consumes the key, so the dialog closes only through a
        // connected retry or close().
        dialog.setOnKeyListener((d, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
        ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(activity,"iv_logo"));
        if(!Kits.Empty.check(Constants.LOGO_RES)){
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,Constants.LOGO_RES)));
        }else {
            ivLogo.setVisibility(View.GONE);
        }
    }

    public void dismiss(){
        if(null != dialog)
            dialog.dismiss();
    }

    public static void close(){

        networkHintDialog.dismiss();
    }
    public static void show(){
        networkHintDialog.checkShow();
    }
}
