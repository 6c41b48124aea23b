/*
 * Recovers accounts tied to a phone number through two panels in one dialog. The phone-input panel
 * sends a verification code, and the code-input panel submits it. isFirstLayout records the
 * visible panel, and refreshLayout flips it. Next sends a code and switches to the code panel.
 * Resend only sends again. Login queries the server and hands the JSON result to
 * ShowFindAccountDialog. Back switches panels, or on the phone panel dismisses and re-shows the
 * dialog passed in as the previous one. showUI must run before any other method, because it binds
 * the views.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.sdk.request.SdkRequests;

/**
 * 通过手机号查询账号弹框显示
 */
public class FindAccountWithPhoneDialog {

    private BaseDialog findAccountWithPhoneDialog;

    private EditText etPhone, etVerify;    //手机号码, code
    private TextView tvNext, tvTime, tvPhoneTip;
    private RelativeLayout rlInputCode, rlInputNum;
    /**
     * One countdown helper for each send button: tv_next on the phone panel and tv_send on the
     * code panel.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil, sendVerifyCodeUtil2;
    /**
     * True while the phone-input panel is showing.
     */
    private boolean isFirstLayout = true;

    /**
     * 隐藏
     */
    private void dismiss() {
        if (findAccountWithPhoneDialog != null) findAccountWithPhoneDialog.dismiss();
    }

    /**
     * 查询账号
     */
    private void findAccount(Activity mActivity) {
        String verifyCode = etVerify.getText().toString().trim();
        String phoneNum = etPhone.getText().toString().trim();
        // The request is sent only when Kits.checkVerifyCode accepts the trimmed code.
        if (Kits.checkVerifyCode(verifyCode)) {
            SdkRequests.findAccountWithPhone2(mActivity, phoneNum, verifyCode, new BaseHttpListener<FindAccountWithPhoneBean>() {
                @Override
                public void onNext(FindAccountWithPhoneBean response) {
                    super.onNext(response);
                    String json = FastJsonUtils.toJson(response);
                    // Passes this dialog as the previous one, then flips back to the phone panel.
                    new ShowFindAccountDialog().show(mActivity, findAccountWithPhoneDialog, json, 2);
                    refreshLayout();
                }
            });
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerify(Activity mActivity, boolean isBtn) {
        String phoneNum = etPhone.getText().toString().trim();
        // The code is sent only when Kits.checkPhone accepts the trimmed number.
        if (Kits.checkPhone(phoneNum)) {
            SdkRequests.sendRegisterCode(mActivity, phoneNum, "forgetAccount", new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult result) {
                    super.onNext(result);
                    sendVerifyCodeUtil.send("", "下一步");
                    sendVerifyCodeUtil2.send("", "重新发送");
                    // Only the next button switches panels, so resending from the code panel keeps
                    // it on screen.
                    if (isBtn) refreshLayout();
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }

    /**
     * 对手机号进行加密显示
     */
    public String getStarMobile(String phoneNum) {
        // Numbers shorter than 11 characters are returned unchanged. Otherwise characters 3 to 6
        // are masked, so "12345678901" becomes "123****8901" and a 12-character number keeps its
        // last five characters.
        String newMobile = "";
        if (Kits.Empty.check(phoneNum)) {
            return newMobile;
        } else if (phoneNum.length() < 11) {
            return phoneNum;
        }
        newMobile = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
        return newMobile;
    }

    /**
     * 在输入手机号与输入验证码两个布局之间切换
     */
    public void refreshLayout() {
        // Flips the flag, then shows the matching panel.
        isFirstLayout = !isFirstLayout;
        if (rlInputCode != null)
            rlInputCode.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        if (rlInputNum != null)
            rlInputNum.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        // On entering the code panel, the tip shows the masked number the code was sent to.
        if (!isFirstLayout) {
            String starMobile = getStarMobile(etPhone.getText().toString());
            if (!Kits.Empty.check(starMobile))
                tvPhoneTip.setText("发送至：" + starMobile);
        }
        // The back-key block is installed here rather than in showUI, so it applies only from the
        // first panel switch onward. It is re-registered on each switch.
        findAccountWithPhoneDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
    }


    public void show(Activity mActivity) {
        showUI(mActivity, null);
    }

    /**
     * 显示界面
     */
    public void showUI(Activity activity, Dialog preDialog) {
        dismiss();
        int width = 330;
        if (Constants.IS_LANDSCAPE) {
            width = 360;
        }
        findAccountWithPhoneDialog = new BaseDialog.Builder(activity, "aw_find_account_with_phone", this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // Back closes the dialog only from the phone panel. From the code panel it
                    // returns to phone input.
                    if (isFirstLayout) {
                        dismiss();
                        if (preDialog != null) preDialog.show();
                    } else {
                        refreshLayout();
                    }
                }).addViewOnclick(ResourceUtil.getId(activity, "tv_next"), v -> {
                    sendVerify(activity, true);
                }).addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> {
                    sendVerify(activity, false);
                }).addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    findAccount(activity);
                }).build();
        findAccountWithPhoneDialog.show();
        // The previous dialog is hidden only after this one is shown. It is kept so that back can
        // re-show it.
        if (preDialog != null) preDialog.dismiss();
        etPhone = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        tvNext = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_next"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvNext);
        rlInputNum = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "rl_input_num"));
        rlInputCode = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "rl_input_code"));
        tvPhoneTip = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_num"));
        tvTime = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);
    }

    public void show(Activity activity, Dialog preDialog) {
        showUI(activity, preDialog);
    }
}
