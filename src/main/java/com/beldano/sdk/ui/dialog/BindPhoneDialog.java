/*
 * Prompts the user to bind a phone number by entering it, requesting a verification code and
 * submitting both. hintBindPhone() uses the stored user info and the last prompt time to decide
 * whether to open the dialog, at most once per calendar day. show() builds the dialog and wires
 * the send and bind buttons. The isFirstBind flag chosen there flows into both requests: it
 * selects the first-bind login call with an access code or the token-based bind call, and it also
 * hides close and blocks back. A successful token-based bind marks the stored user info as bound,
 * which makes later hintBindPhone() calls return early.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Date;

import app.sdk.request.SdkRequests;

import http.ApiError;

public class BindPhoneDialog {
    /**
     * Switch read by hintBindPhone(); while it is false no prompt is shown.
     */
    public static boolean isShow = false;
    /**
     * Days that must pass after registration before hintBindPhone() opens the dialog; at 0 any
     * non-negative day count qualifies.
     */
    public static int regAfterDay = 0;
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog bindPhoneDialog;
    private EditText etPhone;
    private EditText etVerifyCode;
    private SendVerifyCodeUtil sendVerifyCodeUtil;

    /**
     * Does nothing unless both the phone and the code pass the Kits checks. The first-bind path
     * closes the dialog only on success; the other path also closes it on a 401 failure.
     */
    private void bindPhone(Activity mActivity, boolean isFirstBind, String accessCode) {
        String phone = etPhone.getText().toString();
        String verify = etVerifyCode.getText().toString();
        if (Kits.checkPhone(phone) && Kits.checkVerifyCode(verify)) {
            if (isFirstBind) {//一键登录 第一次绑定
                LoginRegisterPresent.bindPhoneLogin(phone, verify, accessCode, new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean loginResultBean) {
                        super.onNext(loginResultBean);
                        dismiss();
                    }
                });
            } else {
                SdkRequests.bindPhone2(mActivity, phone, verify, MMKVUtils.getToken(), new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onFail(ApiError e) {
                        super.onFail(e);
                        // A 401 from the server closes the dialog instead of leaving it open for a
                        // retry.
                        if (e.getType() == 401) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        //保存用户信息
                        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                        if (userInfo != null) {
                            userInfo.is_bind_mobile = 1;
                            MMKVUtils.saveUserInfo(userInfo);
                        }
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        dismiss();
                        //游戏中绑定手机号 后刷新
                        FloatBallHelper.get().webViewReLoad();
                    }
                });
            }
        }
    }

    private void dismiss() {
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
    }

    /**
     * 提示绑定手机
     */
    public static void hintBindPhone() {
        if (!isShow) {
            return;
        }
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }

        /**
         * 是否绑定手机号 1-已绑定
         */
        if (userInfo.is_bind_mobile == 1) {
            return;
        }

        /**
         * 仅微信登录和游客登录提示绑定
         */
        String type = userInfo.type;
        // Only these two login types are prompted; every other type returns here.
        if (!type.equals("LOGIN_WEIXIN") && !type.equals("LOGIN_VISITOR")) {
            return;
        }

        // The time saved when the dialog last opened limits the prompt to once a day: if it falls
        // on today, nothing is shown.
        long lastEnterGameTime = MMKVUtils.getLastEnterGameTime();
        if (Kits.isToday(new Date(lastEnterGameTime))) {
            return;
        }

        /** 用户注册时间戳（秒），注册满 regAfterDay 天后提示绑定 */
        long new_game_user_regtime = userInfo.new_game_user_regtime;

        long nowSeconds = System.currentTimeMillis() / 1000;
        // Whole days since registration, truncated. For example, now 1000086400 s and regtime
        // 1000000000 s give 86400 / 86400 = 1 day.
        long daysSinceReg = (nowSeconds - new_game_user_regtime) / (60 * 60 * 24);

        if (daysSinceReg >= regAfterDay) {
            // The time is recorded before showing, so a second call on the same day returns at the
            // isToday check.
            MMKVUtils.setLastEnterGameTime(System.currentTimeMillis());
            new BindPhoneDialog().show();
        }
    }

    /**
     * Requests a code for a phone that passes the check. On success it starts sendVerifyCodeUtil,
     * which show() created on the send button.
     */
    private void sendVerify(boolean isFirstBind) {
        String phone = etPhone.getText().toString();

        if (Kits.checkPhone(phone)) {
            SdkRequests.sendBindPhoneCode(activity, isFirstBind, phone, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(ApiError e) {
                    super.onFail(e);
                    if (e.getType() == 401) {
                        dismiss();
                    }
                }

                @Override
                public void onNext(BaseHttpResult result) {
                    super.onNext(result);
                    sendVerifyCodeUtil.send();
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }

    public void show() {
        // The ordinary prompt: not a first bind, and no access code.
        show(false, null);
    }

    /**
     * Closes this instance's previous dialog before building a new one.
     */
    public void show(boolean isFirstBind, String accessCode) {
        dismiss();
        MMKVUtils.saveEventData("app_show_bind_phone");
        bindPhoneDialog = new BaseDialog.
                Builder(activity, "aw_dialog_bind_phone", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> sendVerify(isFirstBind))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), view -> bindPhone(activity, isFirstBind, accessCode)).build();
        bindPhoneDialog.show();
        // Assigned after show() and read by the click handlers, which need them set by the time
        // they are tapped.
        etPhone = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));

        TextView tvSendVerify = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSendVerify);

        //一键登录强制绑定手机
        if (isFirstBind) {
            //隐藏关闭
            ImageView ivClose = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            // INVISIBLE hides the button but keeps its space in the layout.
            ivClose.setVisibility(View.INVISIBLE);
            //提示
            TextView tvHint = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            tvHint.setText(ResourceUtil.getString("aw_first_bind_phone_hint"));

            //屏蔽back
            bindPhoneDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }
    }
}
