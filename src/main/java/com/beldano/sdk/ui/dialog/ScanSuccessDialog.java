/*
 * Asks the user to confirm a login made by scanning a QR code. Cancel only closes the prompt.
 * Login sends confirmScanLogin with the scanned uuid and closes the prompt whether the request
 * succeeds or fails, showing a toast on success.
 */
package com.beldano.sdk.ui.dialog;

import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

import http.ApiError;

public class ScanSuccessDialog {
    private BaseDialog scanSuccessDialog;

    /**
     * Safe to call before the dialog exists; it does nothing when no dialog has been built yet.
     */
    final void dismiss() {
        if (scanSuccessDialog != null) {
            scanSuccessDialog.dismiss();
        }
    }

    public static void show(String qrUuid) {
        new ScanSuccessDialog().exeShow(qrUuid);
    }

    public void exeShow(String qrUuid) {
        dismiss();
        // 进行扫码登录弹窗的布局显示
        scanSuccessDialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_scan_success", getClass().getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_cancel_login"), v -> {
                    dismiss();// 取消登录
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_login"), v -> {
                    // The prompt stays open while the request is pending and closes only from one
                    // of the two callbacks.
                    SdkRequests.confirmScanLogin(qrUuid, new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onFail(ApiError ae) {
                            // The base listener reports the error first, then the prompt closes,
                            // so a failed confirmation cannot be retried from this dialog.
                            super.onFail(ae);
                            ScanSuccessDialog.this.dismiss();
                        }

                        @Override
                        public void onNext(BaseHttpResult result) {
                            super.onNext(result);
                            // The success text is built by joining two string resources.
                            ToastUtil.toast(ResourceUtil.getString("aw_login") + ResourceUtil.getString("aw_success"));
                            ScanSuccessDialog.this.dismiss();
                        }
                    });
                })
                .build();
        scanSuccessDialog.show();
        // Back is consumed, so the user must answer with one of the two buttons.
        scanSuccessDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }
}
