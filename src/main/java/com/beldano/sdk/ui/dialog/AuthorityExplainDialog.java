/*
 * Shows a one-button explanation dialog on the main looper, with text chosen by an integer type.
 * Type 1 loads aw_authority_save and type 2 loads aw_authority_phone.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 授权协议说明
 */
public class AuthorityExplainDialog {

    private final Activity activity = AwSDK.mActivity;
    private BaseDialog authorityExplainDialog;
    private TextView tvContent;

    private void dismiss() {
        if (authorityExplainDialog != null) authorityExplainDialog.dismiss();
    }

    /**
     * Each call builds a new instance on the main looper.
     */
    public static void show(int type) {
        MainLooper.getInstance().post(() -> new AuthorityExplainDialog().exeShow(type));
    }

    public void exeShow(int type) {
        dismiss();
        authorityExplainDialog = new BaseDialog.Builder(activity, "aw_dialog_authority_explain_dialog", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> dismiss())
                .build();
        authorityExplainDialog.show();
        // Back is consumed, so the button is the only way out.
        authorityExplainDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        tvContent = authorityExplainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));

        // Any type other than 1 or 2 leaves whatever text the layout already holds.
        if (type == 1) {
            tvContent.setText(ResourceUtil.getStringId(activity, "aw_authority_save"));
        } else if (type == 2) {
            tvContent.setText(ResourceUtil.getStringId(activity, "aw_authority_phone"));
        }
    }
}
