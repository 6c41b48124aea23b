/*
 * Base callback for SDK HTTP calls. A success only closes the progress dialog. A failure goes
 * through handleFail, which closes the dialog, shows the indulge dialog or a toast, and may log
 * the user out on 401.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.Constants;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import http.ApiError;
import http.SdkConfigCallback;

public class BaseHttpListener<T extends BaseHttpResult> extends SdkConfigCallback<T> {

    @Override
    public void onNext(T response) {
        ProgressDialogUtil.getInstance().close();

    }


    @Override
    public void onFail(ApiError error) {
        // Failures arriving through onFail always take the path that can show a toast.
        handleFail(error, true);
    }


    /**
     * Type 411 shows the indulge dialog, clears IS_EXE_CMD and returns at once: no toast, no
     * logout check.
     */
    public void handleFail(ApiError error, boolean isNeedHint) {
        ProgressDialogUtil.getInstance().close();
        if (null != error) {
            String msg = error.getMessage();
            // 防沉迷
            if (error.getType() == 411) {
                IndulgeHintDialog.show(msg);
                Constants.IS_EXE_CMD = false;
                return;
            }

            if (isNeedHint) {
                String err = ResourceUtil.getString("aw_net_fail_hint");

                if (error.getType() == 1) {
                    ToastUtil.toast(err);
                } else if (!Kits.Empty.check(msg)) {
                    // For type 410 with a non-empty message, the method returns before the toast
                    // and before the IS_EXE_CMD and logout steps.
                    boolean isNetworkError = false;

                    // A message containing either phrase, such as failed to connect to followed by
                    // a host, is replaced by the generic network hint instead of being shown raw.
                    if (msg.contains("failed to connect to") || msg.contains("time out")){
                        isNetworkError = true;
                    }
                    // 账号异常封禁
                    if (error.getType() == 410) return;

                    ToastUtil.toast(isNetworkError ? err : msg);
                }
            }
            // Also reached when isNeedHint is false; a set IS_EXE_CMD is consumed here and stops
            // the 401 logout.
            if (Constants.IS_EXE_CMD) {
                Constants.IS_EXE_CMD = false;
                return;
            }
            // 登录失效
            if (error.getType() == 401) {
                if (Constants.IS_TD){
                    return;
                }
                LoginPresent.handleLogout();
            }
        }
    }
}
