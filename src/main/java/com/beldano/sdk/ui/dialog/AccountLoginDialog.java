/*
 * Builds and shows the account-and-password login dialog, registering every click handler on
 * BaseDialog.Builder before the dialog exists and looking up the view fields only after show(), so
 * handlers read those fields at click time. The back button picks the next screen from the one-key
 * flag, Constants.LOGIN_TYPE_LIST1 and one-key support. Login proceeds only past the agreement
 * checkbox (when that view exists), a non-empty account, the Kits.checkPW rule and a fast-click
 * check, then sends an MD5 hash of the password. The agreement state is saved through MMKVUtils
 * and restored each time the dialog is shown.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountLoginDialog {
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();//显示密码
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();//隐藏密码
    private BaseDialog accountLoginDialog;
    /**
     * Static, so every instance shares it; showUI overwrites it with the saved agreement state, so
     * the agree event is recorded on the first checkbox tap only when agreement was not already
     * saved.
     */
    private static boolean isReport;//是否已上报用户隐私政策
    private ImageView ivSelect;
    private EditText etAccount;
    private EditText etPW;
    private ImageView ivShow;
    /**
     * Password visibility toggle state; false matches the masking that showUI applies to the
     * password field.
     */
    private boolean isShow;

    /**
     * Records a named event tagged with the device MAC by saving it through MMKVUtils; nothing is
     * sent from here.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Null check is needed because showUI calls this before its first build.
     */
    private void dismiss() {
        if (accountLoginDialog != null) {
            accountLoginDialog.dismiss();
        }
    }

    /**
     * Each overload delegates to showUI; missing arguments become false, null and the empty
     * string, meaning not from one-key, no dialog to close and no prefilled account.
     */
    public void show(Activity activity) {
        showUI(activity, false, null, "");
    }

    public void show(Activity activity, boolean isFromOneKey) {
        showUI(activity, isFromOneKey, null, "");
    }

    public void show(Activity activity, Dialog closeDialog) {
        showUI(activity, false, closeDialog, "");
    }

    public void show(Activity activity, Dialog closeDialog, String account) {
        showUI(activity, false, closeDialog, account);
    }

    public void showUI(Activity activity, boolean isFromOneKey, Dialog closeDialog, String account) {
        // Closes any dialog this instance showed before, so calling showUI again does not stack
        // two copies.
        dismiss();

        int width;
        String layoutRes;
        // The width in dp and the layout name both follow the landscape flag: 360 for the
        // horizontal layout, 330 otherwise.
        if (Constants.IS_LANDSCAPE) {
            width = 360;
            layoutRes = "aw_dialog_account_login_horizontal";
        } else {
            width = 330;
            layoutRes = "aw_dialog_account_login";
        }
        accountLoginDialog = new BaseDialog.Builder(activity, layoutRes, getClass().getName())
                .widthDp(width)//dialog的宽度
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {//添加控件的点击事件
                    // When opened from one-key, back always returns to the one-key flow, whatever
                    // the configured login types are.
                    if (isFromOneKey) {
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                        dismiss();
                    } else {
                        // Priority order: one-key if the list contains LOGIN_ONEKEY and the device
                        // supports it, else phone login if it contains LOGIN_PHONE, else the main
                        // login dialog; for a list holding LOGIN_PHONE but not LOGIN_ONEKEY the
                        // phone dialog opens.
                        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY") && PhoneOneKeyLoginPresent.isSupportOneKey) {
                            new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                            dismiss();
                        } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                            // Opens on AwSDK.mActivity rather than the activity passed in.
                            new PhoneLoginDialog2().show(AwSDK.mActivity, true);
                            dismiss();
                        } else {
                            new MainLoginDialog2().show(activity);
                            dismiss();
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), view -> {
                    // The register dialog opens on top; this dialog is left showing.
                    new AccountRegisterDialog().show(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), view -> {
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Moves the cursor to the end of the text after the transformation method is
                    // swapped.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), view -> {
                    // Guards run in order and the first failure returns: agreement, empty account,
                    // password rule, fast click; only then is the event recorded and login sent.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    String enteredAccount = etAccount.getText().toString();
                    String pw = etPW.getText().toString();
                    if (Kits.Empty.check(enteredAccount)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
                        return;
                    }
                    if (!Kits.checkPW(pw)) {
                        return;
                    }
                    if (ClickUtils.isFastClick()) {
                        LogTool.e("登录防爆点击");
                        return;
                    }
                    AccountLoginDialog.this.clickReport("app_login_account_confirm");
                    // The password is sent as an MD5 hash, with two null arguments and the login
                    // type LOGIN_USER.
                    LoginRegisterPresent.login(enteredAccount, MD5Util.md5Encode(pw), null, null, "LOGIN_USER");
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), view -> {
                    clickReport("app_click_forgotPassword");
                    // Falls back to an empty string if the field has no text.
                    String enteredAccount = etAccount.getText() != null ? etAccount.getText().toString() : "";
                    // Hands over this dialog and the typed account.
                    new FindPasswordDialog().show(activity, accountLoginDialog, enteredAccount);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_account"), view -> {
                    clickReport("app_click_forgotAccount");
                    new ForgetAccountDialog().show(activity, accountLoginDialog);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), view -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), view -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    if (ivSelect != null) {
                        // The new checkbox state is saved right away, so the next showing restores
                        // it.
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .build();
        // The view fields are assigned only below this line; the handlers above dereference them
        // when clicked.
        accountLoginDialog.show();
        if (closeDialog != null) {
            // The previous dialog is dismissed only after this one is shown, so the screen moves
            // from one dialog to the next.
            closeDialog.dismiss();
        }
        // On show, repeats the checkbox restore and account prefill done directly below; both read
        // the same saved state and the same account argument.
        accountLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (accountLoginDialog != null && ivSelect != null && Constants.IS_AGREE_POLICY) {
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
                }
                if (!Kits.Empty.check(account)) {
                    etAccount.setText(account);
                }
            }
        });
        isReport = MMKVUtils.isCheckAgreeAgreement();
        ivSelect = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The saved agreement is applied only when IS_AGREE_POLICY is set; otherwise the checkbox
        // keeps its layout default.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
        }
        etAccount = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        // The password starts masked each time the dialog is built.
        etPW.setTransformationMethod(hintMethod);
        if (!Kits.Empty.check(account)) {
            etAccount.setText(account);
        }
    }
}
