/*
 * Last step of account deletion, shown with the name and ID card that passed the check dialog. The
 * delete button sends the log-off request with them and the back key is consumed. The back button
 * closes this dialog and then asks DialogManage to dismiss all dialogs.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ResourceUtil;

import app.sdk.request.SdkRequests;

public class DeleteAccountConfirmDialog {
    private BaseDialog deleteAccountConfirmDialog;

    private void dismiss() {
        if (deleteAccountConfirmDialog != null) {
            deleteAccountConfirmDialog.dismiss();
        }
    }

    public void show(final String name, String idCard) {
        Activity mActivity = AwSDK.mActivity;
        dismiss();
        deleteAccountConfirmDialog = new BaseDialog.
                Builder(mActivity, "aw_delete_account_confirm_dialog", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 340 : 320)
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_back"), view -> {
                    dismiss();
                    // Ends the deletion flow by also closing the other dialogs rather than
                    // returning to the check dialog.
                    DialogManage.dismissAllDialog();
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_delete"), view -> SdkRequests.accountLogOff2(name, idCard))
                .build();
        deleteAccountConfirmDialog.show();
        //屏蔽back
        deleteAccountConfirmDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

    }
}
