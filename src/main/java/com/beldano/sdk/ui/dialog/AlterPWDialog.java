/*
 * Shows the change-password dialog with old, new and repeat fields, each with its own visibility
 * toggle. On submit, all three fields must pass Kits.checkPW and the new and repeat values must
 * match before SdkRequests.alterPassword is called. A successful response replaces the saved user
 * info and closes the dialog. The dialog is built on AwSDK.mActivity as captured when the instance
 * is created, and view fields are looked up only after show().
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

public class AlterPWDialog {
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();//显示密码
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();//隐藏密码
    /**
     * Captured once when the instance is created; a later change to AwSDK.mActivity does not
     * affect this instance.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog alterPWDialog;
    /**
     * Each password field has its own visibility flag; all start false, matching the masking
     * applied in show().
     */
    private boolean isOldShow;
    private boolean isNewShow;
    private boolean isAgainShow;
    private ImageView ivOldShow;
    private ImageView ivNewShow;
    private ImageView ivAgainShow;
    private EditText etOldPW;
    private EditText etNewPW;
    private EditText etAgainPW;

    /**
     * Returns at the first failure: each field in turn must pass checkPW, then new and repeat must
     * match, so the request is sent only after all four checks pass.
     */
    private void alterPw() {
        String oldPW = etOldPW.getText().toString();
        String newPw = etNewPW.getText().toString();
        String againPw = etAgainPW.getText().toString();
        if (!Kits.checkPW(oldPW)) return;
        if (!Kits.checkPW(newPw)) return;
        if (!Kits.checkPW(againPw)) return;
        // An exact string comparison, so "abc123" and "abc123 " count as different and get the
        // mismatch toast.
        if (!newPw.equals(againPw)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        // The passwords are passed as typed, together with the activity and a listener for the
        // result.
        SdkRequests.alterPassword(activity, oldPW, newPw, againPw, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean dataBean) {
                super.onNext(dataBean);
                // The user data in the response replaces the saved user info before the dialog
                // closes.
                MMKVUtils.saveUserInfo(dataBean.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));

                AlterPWDialog.this.dismiss();
            }
        });
    }

    private void dismiss() {
        if (alterPWDialog != null) {
            alterPWDialog.dismiss();
        }
    }

    /**
     * Applies one visibility state to one field and its eye icon; either may be null and is then
     * skipped.
     */
    private void setShowModel(EditText et, boolean isShow, ImageView iv) {
        if (et != null) {
            et.setTransformationMethod(isShow ? showMethod : hintMethod);
            // Keeps the cursor at the end of the text after the transformation method is swapped.
            et.setSelection(et.getText().length());
        }
        if (iv != null) {
            iv.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    public void show() {
        dismiss();
        alterPWDialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", getClass().getName())
                .widthDp(320)//dialog的宽度
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {//添加控件的点击事件
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_old_show"), view -> {
                    isOldShow = !isOldShow;
                    setShowModel(etOldPW, isOldShow, ivOldShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), view -> {
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), view -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), view -> ForgetPwdialog.show())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), view -> {
                    // All validation and the request live in alterPw, so this handler only
                    // forwards the tap.
                    alterPw();
                })
                .build();
        alterPWDialog.show();
        // Lookups happen after show(); the handlers and alterPw read these fields only when
        // clicked.
        ivOldShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        ivNewShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etOldPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        etNewPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // All three fields start masked whenever show() builds the dialog.
        etOldPW.setTransformationMethod(hintMethod);
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);
    }
}
