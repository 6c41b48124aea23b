/*
 * Shows the account registration dialog: a back button, a password visibility toggle and a
 * register button. Register reads the account and password fields, rejects an empty account, an
 * account shorter than four characters, a password failing Kits.checkPW and fast repeated taps,
 * then sends the MD5 hash of the password to LoginRegisterPresent.register. The view fields are
 * looked up after show(), so the handlers read them only when clicked.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountRegisterDialog {
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();//显示密码
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();//隐藏密码
    /**
     * Password visibility toggle state; false matches the masking applied after show().
     */
    private boolean isShow;
    private BaseDialog accountRegisterDialog;
    private EditText etAccount;
    private EditText etPW;
    private ImageView ivShow;

    private void dismiss() {
        if (accountRegisterDialog != null) {
            accountRegisterDialog.dismiss();
        }
    }

    public void show(Activity activity) {
        // An event is saved on every call, before any earlier dialog from this instance is
        // dismissed.
        MMKVUtils.saveEventData("app_register_account");

        dismiss();
        accountRegisterDialog = new BaseDialog.Builder(activity, "aw_dialog_account_register", getClass().getName())
                .widthDp(320)//dialog的宽度
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {//添加控件的点击事件
                    // Back only closes this dialog; the login dialog that opened it is not closed
                    // and stays underneath.
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), view -> {
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Keeps the cursor at the end of the password after the transformation method
                    // is swapped.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), view -> {
                    String account = etAccount.getText().toString();
                    String pw = etPW.getText().toString();
                    if (Kits.Empty.check(account)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
                        return;
                    }
                    // Minimum of four characters: "abc" is rejected with a toast, "abcd" continues
                    // to the password check.
                    if (account.length() < 4) {
                        ToastUtil.toast(ResourceUtil.getString("aw_account_lenght_hint"));
                        return;
                    }
                    if (!Kits.checkPW(pw)) {
                        return;
                    }
                    if (ClickUtils.isFastClick()) {
                        LogTool.e("快速登录防爆点击");
                        return;
                    }
                    // Registers with the hashed password, login type LOGIN_USER, two null
                    // arguments and false as the last argument.
                    LoginRegisterPresent.register(account, MD5Util.md5Encode(pw), null, null, "LOGIN_USER", false);
                })
                .build();
        accountRegisterDialog.show();
        // The fields are looked up after show(); the click handlers above depend on them being set
        // by the time they run.
        etAccount = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        etPW.setTransformationMethod(hintMethod);
    }
}
