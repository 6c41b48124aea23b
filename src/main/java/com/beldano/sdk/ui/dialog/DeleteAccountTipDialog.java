/*
 * Shows the account-deletion notice dialog on AwSDK.mActivity, sized for the orientation. Its
 * close button only dismisses it, and its next button dismisses it and opens
 * DeleteAccountCheckDialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

public class DeleteAccountTipDialog {

    private BaseDialog deleteAccountTipDialog;

    /**
     * 隐藏
     */
    private void dismiss() {
        if (deleteAccountTipDialog != null) deleteAccountTipDialog.dismiss();
    }

    /**
     * 注销账号提示
     */
    public void show() {
        final Activity mActivity = AwSDK.mActivity;
        // Closing any earlier instance first keeps repeated show() calls from stacking dialogs,
        // because deleteAccountTipDialog is overwritten next.
        dismiss();
        // Size in dp: 320x400 in portrait and 340x350 when Constants.IS_LANDSCAPE is set.
        int width = 320;
        int height = 400;
        if (Constants.IS_LANDSCAPE) {
            width = 340;
            height = 350;
        }
        deleteAccountTipDialog = new BaseDialog.Builder(mActivity, "aw_delete_account_tip_dialog", this.getClass().getName())
                .widthDp(width).heightDp(height)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_next"), v -> {
                    dismiss();
                    new DeleteAccountCheckDialog().show();
                }).build();
        deleteAccountTipDialog.show();
        // The listener returns true for the back key, which consumes it, so back cannot close this
        // dialog and only the on-screen buttons can. Other keys return false and are handled
        // normally.
        deleteAccountTipDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
    }
}
