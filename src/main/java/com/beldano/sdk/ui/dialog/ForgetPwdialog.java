/*
 * Shows a password-reset dialog for a user whose account has a bound phone. It sends a
 * verification code to that phone, then submits the code together with a new password. The static
 * show posts to the main looper and builds a fresh instance. That instance's exeShow inflates the
 * layout, wires the click handlers and caches the views that sendVerify and alterPw read later. A
 * successful reset stores the returned user info, closes this dialog and the one registered under
 * AlterPWDialog's class name, and reloads the float-ball WebView.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

public class ForgetPwdialog {
    private BaseDialog forgetPwdialog;

    private final Activity activity;

    /**
     * Platform singletons that setShowModel swaps between: showMethod shows the password as plain
     * text and hintMethod masks it.
     */
    private final HideReturnsTransformationMethod showMethod;
    private final TransformationMethod hintMethod;

    private ImageView ivNewShow, ivAgainShow;
    private EditText etPhone, etVerifyCode, etNewPW, etAgainPW;

    /**
     * Both flags start false, which matches the masked state exeShow gives the fields, so the
     * first tap on an eye icon reveals the text.
     */
    private boolean isNewShow,isAgainShow;

    private boolean isBindPhone;

    private SendVerifyCodeUtil sendVerifyCodeUtil;


    public ForgetPwdialog() {
        showMethod = HideReturnsTransformationMethod.getInstance();
        hintMethod = PasswordTransformationMethod.getInstance();
        // The activity is read once at construction, and every resource lookup and the dialog
        // itself use it.
        this.activity = AwSDK.mActivity;
    }


    /**
     * Applies one visibility state to a password field and its eye icon, skipping either view when
     * it is null. After the transformation method changes, the cursor is put back at the end of
     * the text.
     */
    private void setShowModel(EditText pwet, boolean isShow, ImageView showIv) {
        if (pwet != null) {
            pwet.setTransformationMethod(isShow ? showMethod : hintMethod);
            pwet.setSelection(pwet.getText().length());
        }
        if (showIv != null) {
            showIv.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    /**
     * Passing true also closes, through DialogManage, the dialog registered under AlterPWDialog's
     * class name; only the success path of alterPw does this.
     */
    private void dismiss(boolean doForgetPWDone) {
        if (doForgetPWDone) {
            DialogManage.dismissDialog(AlterPWDialog.class.getName());
        }
        if (forgetPwdialog != null) {
            forgetPwdialog.dismiss();
        }
    }

    private void exeShow() {
        dismiss(false);
        // With no stored user or an empty bound phone, the method ends with a toast and builds no
        // dialog, so the code below always has a non-empty bind_phone.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        //是否已经绑定手机
        if (userInfo == null || Kits.Empty.check(userInfo.bind_phone)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_bind_phone"));
            return;
        }
        // Because of the check above, this flag is true here, so the layout below hides the hint
        // and the phone input and shows the masked bound number instead.
        isBindPhone = !Kits.Empty.check(userInfo.bind_phone);
        forgetPwdialog = new BaseDialog.Builder(activity, "aw_dialog_forget_pw", getClass().getName())
                .widthDp(320)
                //返回按钮
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss(false))
                //密码显示隐藏
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), v -> {
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), v -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                //发送
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify())
                //修改密码
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> alterPw())
                .build();
        // Views are looked up after show(). The click lambdas above read these fields only when
        // tapped, and they are assigned here before the user can act.
        forgetPwdialog.show();
        ivNewShow = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etNewPW = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // Both password fields start masked, in line with isNewShow and isAgainShow being false.
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);

        etPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_verify"));

        TextView tvHint = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        LinearLayout llMyPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "ll_my_phone"));
        TextView tvMyPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_my_phone"));
        tvHint.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        llMyPhone.setVisibility(isBindPhone ? View.VISIBLE : View.GONE);
        // Masks the middle four digits of an eleven-digit run, so 13812345678 becomes 138****5678;
        // text that does not match the pattern is shown unchanged. The result overwrites
        // bind_phone on the userInfo object read above.
        userInfo.bind_phone =  userInfo.bind_phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvMyPhone.setText(userInfo.bind_phone);
        etPhone.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        TextView tvSend = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // The countdown helper is bound to the send button and is started only from sendVerify's
        // success callback.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);
    }

    /**
     * 发送验证码
     */
    private void sendVerify() {
        // The phone field is hidden when a phone is bound, so this text may be empty; the
        // isBindPhone flag is sent with it.
        String phone = etPhone.getText().toString();

        SdkRequests.sendFindPwdCode(activity, isBindPhone, phone, "forgetPwd",new BaseHttpListener<BaseHttpResult>() {

            @Override
            public void onNext(BaseHttpResult data) {
                super.onNext(data);
                // The countdown starts only when the request reports success, not when the button
                // is tapped.
                sendVerifyCodeUtil.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }

    //完成
    private void alterPw() {
        String phone = etPhone.getText().toString();
        String phoneCode = etVerifyCode.getText().toString();
        String pwNew = etNewPW.getText().toString();
        String pwAgain = etAgainPW.getText().toString();

        // When a Kits check returns false, this method returns without a toast of its own; only a
        // mismatch produces the toast below.
        if (!Kits.checkVerifyCode(phoneCode)) {
            return;
        }
        if (!Kits.checkPW(pwNew)) {
            return;
        }
        if (!Kits.checkPW(pwAgain)) {
            return;
        }
        // Both entries must pass the format check and be equal, so the pwAgain value sent below is
        // the same as pwNew.
        if (!pwNew.equals(pwAgain)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        String password = pwAgain;

        SdkRequests.forgetPassword(activity, isBindPhone, phone, password,phoneCode,new BaseHttpListener<LoginResultBean>() {

            @Override
            public void onNext(LoginResultBean data) {
                super.onNext(data);
                // The user data in the response replaces the stored user info before the dialogs
                // close.
                MMKVUtils.saveUserInfo(data.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                dismiss(true);
                //刷新WebView登录信息;
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }

    /**
     * Each call builds a new instance on the main looper, so views and toggle state are never
     * carried over from an earlier opening.
     */
    public static void show() {
        MainLooper.getInstance().post(() -> new ForgetPwdialog().exeShow());
    }
}
