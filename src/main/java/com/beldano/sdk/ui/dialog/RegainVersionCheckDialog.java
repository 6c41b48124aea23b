/*
 * Offers a retry when the version check fails. Retry closes the prompt, shows a progress dialog
 * and runs checkVersion2 again, while cancel closes it and moves on to the start-up notice.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

import app.sdk.request.SdkRequests;

public class RegainVersionCheckDialog {

    private BaseDialog regainVersionCheckDialog;

    /**
     * Taken from AwSDK.mActivity when the instance is created, not when show runs.
     */
    private final Activity activity = AwSDK.mActivity;

    private void dismiss(){
        if (regainVersionCheckDialog != null){
            regainVersionCheckDialog.dismiss();
        }
    }

    public void show() {
        dismiss();
        regainVersionCheckDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_version_check",getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"),v->{
                    dismiss();
                    ProgressDialogUtil.getInstance().show(activity);
                    SdkRequests.checkVersion2();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"),v->{
                    dismiss();
                    // Skipping the retry continues the start-up flow with the notice dialog.
                    NoticeDialog.sdkStartNotice();
                })
                .build();
        regainVersionCheckDialog.show();
        // Back is consumed, so the user must pick retry or cancel.
        regainVersionCheckDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }
}
