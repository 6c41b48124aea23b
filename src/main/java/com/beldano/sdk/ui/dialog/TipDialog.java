/*
 * Shows a modal tip dialog whose single button dismisses it and then logs the user out through
 * LoginPresent. The static show methods build a new instance on every call. Title, message and
 * button text replace the layout's own text only when they are non-empty.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class TipDialog {
    private final Activity activity;

    private BaseDialog tipDialog;

    public TipDialog() {
        activity = AwSDK.mActivity;
    }

    public void exeShow(String title, String msg, String buttonTxt) {
        // This only closes a dialog that this same instance showed earlier, which matters only
        // when exeShow is called again on one instance.
        dismiss();
        tipDialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_base_tip_dialog", getClass().getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_button"), (view -> {
                    dismiss();
                    LoginPresent.handleLogout();

                }))
                .build();
        tipDialog.show();
        // Returning true consumes the back key, so the button is the only way to close the dialog.
        tipDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        TextView tvTitle = tipDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        if (!Kits.Empty.check(title)) tvTitle.setText(title);
        TextView tvMsg = tipDialog.findViewById(ResourceUtil.getId(activity, "tv_content"));
        if (!Kits.Empty.check(msg)) tvMsg.setText(msg);
        TextView tvButton = tipDialog.findViewById(ResourceUtil.getId(activity, "tv_button"));
        if (!Kits.Empty.check(buttonTxt)) tvButton.setText(buttonTxt);
    }

    public static void show(String title, String msg) {
        // An empty button text is skipped below, so the layout's default label stays.
        new TipDialog().exeShow(title, msg, "");
    }

    public static void show(String title, String msg, String buttonTxt) {
        new TipDialog().exeShow(title, msg, buttonTxt);
    }

    private void dismiss() {
        if (tipDialog != null)
            tipDialog.dismiss();
    }
}
