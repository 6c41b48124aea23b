/*
 * Runs a two-step password reset inside one dialog. Step one takes an account and phone number and
 * asks the server to send a code; step two takes that code and a new password typed twice and asks
 * the server to reset it. showUI builds the dialog, wires every click to a handler, then looks up
 * the views into fields, so it must run before any handler reads them. isStepOne records which of
 * the two panels is visible, and refreshLayout flips it. An optional caller dialog is hidden when
 * this one opens and shown again on back from step one or after a successful reset.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

import http.ApiError;

public class FindPasswordDialog {

    private ImageView ivBack, ivAgainShow, ivNewShow;
    private EditText etAccount, etPhone,
            etCodeNum, etNewPW, etAgainPW;
    private RelativeLayout rl_step1, rl_step2;
    private TextView tvTime;
    private TextView tvConfirm1, tvConfirm2;
    private BaseDialog findPasswordDialog;
    /**
     * Whether each new-password field currently shows plain text. Each starts false, matching the
     * masking set in showUI, and one eye-icon click toggles one flag.
     */
    private boolean isAgainShow, isNewShow;
    /**
     * Two counters built in showUI, one on the step-one confirm button and one on the resend
     * label; both are started together after every successful code request.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil, sendVerifyCodeUtil2;

    /**
     * True while the account and phone panel is shown. refreshLayout inverts it, so every call to
     * refreshLayout must match one real panel change.
     */
    private boolean isStepOne = true;
    /**
     * Shared single instances: plain-text display for shown passwords and dot masking for hidden
     * ones.
     */
    private final HideReturnsTransformationMethod showMethod =
            HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod =
            PasswordTransformationMethod.getInstance();



    /**
     * Stores a click event tagged with the device MAC through MMKVUtils; unlike
     * FirstStartDialog.reportEvent it does not check isNeedReport and makes no request itself.
     */
    private void clickReport(String eventName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();

        eventsBean.event = eventName;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Validates step-one input and requests a reset code. isRefresh is true from the step-one
     * button, which moves to step two on success, and false from the resend label, which stays on
     * step two. An empty account shows a toast, and a phone rejected by Kits.checkPhone returns
     * here without a request.
     */
    private void confirmStep1(boolean isRefresh) {
        String account = etAccount.getText().toString();
        String phone = etPhone.getText().toString();
        if (Kits.Empty.check(account)) {
            ToastUtil.toast("请输入正确的账号");
            return;
        }
        if (!Kits.checkPhone(phone)) return;
        if (!Kits.Empty.check(account) && Kits.checkPhone(phone)) {
            SdkRequests.sendPasswordCode(AwSDK.mActivity, account, phone,
                    new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onFail(ApiError error) {
                            super.onFail(error);
                        }

                        @Override
                        public void onNext(BaseHttpResult resultBean) {
                            super.onNext(resultBean);
                            // Panels switch only after the server accepts, so a failed request
                            // leaves the user on step one.
                            if (isRefresh) {
                                refreshLayout();
                            }
                            // Both counters start on every success, whichever button sent the
                            // request.
                            sendVerifyCodeUtil.send("", "确认");
                            sendVerifyCodeUtil2.send("", "重新发送");
                            ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                        }
                    });
        }
    }

    /**
     * Checks both passwords and the code through Kits and requires the two passwords to match,
     * then sends the account, phone, code and both passwords to resetPassword. Account and phone
     * are read again from the step-one fields, which keep their text while their panel is hidden.
     */
    private void confirmStep2(final Dialog showDialog) {
        String code = etCodeNum.getText().toString();
        String newPW = etNewPW.getText().toString();
        String againPW = etAgainPW.getText().toString();
        String phone = etPhone.getText().toString();
        String account = etAccount.getText().toString();

        if (!Kits.checkPW(newPW)) return;
        if (!Kits.checkPW(againPW)) return;
        if (!Kits.checkVerifyCode(code)) return;

        // Exact, case-sensitive comparison: "Abc123" against "abc123" stops here with the mismatch
        // toast and no request.
        if (!newPW.equals(againPW)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }

        SdkRequests.resetPassword(AwSDK.mActivity, account,
                phone, code, newPW, againPW, new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onFail(ApiError error) {
                        super.onFail(error);
                    }

                    @Override
                    public void onNext(BaseHttpResult resultBean) {
                        super.onNext(resultBean);

                        // delete localAccount
                        if (MMKVUtils.getUserInfo()!=null
                                && !Kits.Empty.check(MMKVUtils.getUserInfo().account)){
                            MMKVUtils.deleteUserInfo(MMKVUtils.getUserInfo().account);
                        }

                        ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));

                        // The caller dialog is restored before this one closes.
                        if (showDialog != null) showDialog.show();
                        dismiss();
                    }
                });
    }

    private void dismiss() {
        if (findPasswordDialog != null) {
            findPasswordDialog.dismiss();
        }
    }

    /**
     * Flips isStepOne and makes exactly one panel visible; the null checks let it run even when a
     * panel id was not found.
     */
    private void refreshLayout() {
        isStepOne = !isStepOne;
        if (rl_step1 != null) {
            rl_step1.setVisibility(isStepOne ? View.VISIBLE : View.GONE);
        }
        if (rl_step2 != null) {
            rl_step2.setVisibility(isStepOne ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 改变输入框显示的效果
     */
    private void setShowModel(EditText editText, boolean isShow, ImageView ivImage) {
        // After the transformation method is swapped, the cursor is put back at the end of the
        // text, and the eye icon is set to match the new state.
        if (editText != null) {
            editText.setTransformationMethod(isShow ? showMethod : hintMethod);
            editText.setSelection(editText.getText().length());
        }
        if (ivImage != null) {
            ivImage.setImageResource(ResourceUtil.getDrawableId(AwSDK.mActivity,
                    isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    /**
     * No caller dialog and no account prefill.
     */
    public void show(Activity activity) {
        showUI(activity, null, "");
    }

    public void show(Activity activity, Dialog showDialog, String findAccount) {
        showUI(activity, showDialog, findAccount);
    }

    /**
     * Closes any dialog this instance still holds, so repeated calls leave one open. Width is 360
     * dp in landscape and 330 dp otherwise. The click lambdas run later, after the view fields
     * below have been set.
     */
    public void showUI(final Activity activity, final Dialog showDialog, final String findAccount) {
        //防止重复弹出
        dismiss();
        int width = Constants.IS_LANDSCAPE ? 360 : 330;
        findPasswordDialog = new BaseDialog.Builder(activity, "aw_dialog_find_password",
                this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // Back from step one leaves the flow and restores the caller; back from step
                    // two only returns to step one.
                    if (isStepOne) {
                        if (showDialog != null) showDialog.show();
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm"), view -> confirmStep1(true))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> confirmStep1(false))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm2"), view -> confirmStep2(showDialog))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), view -> {
                    // Each eye icon toggles its own flag and reapplies masking to its own field.
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), view -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_question"), view -> {
                    // Customer service: a non-empty KEFU_MENU_URL opens in the float-ball web
                    // dialog. Otherwise ServiceDialog opens only when IS_SHOW_SERVICE_DIALOG is
                    // set, and if neither holds nothing opens.
                    clickReport("app_click_contactService");
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .build();
        findPasswordDialog.show();
        // The caller is hidden only after this dialog is shown.
        if (showDialog != null) showDialog.dismiss();

        // Views are looked up after show(); every handler above reads these fields.
        ivBack = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));

        rl_step1 = findPasswordDialog.findViewById(ResourceUtil.getId(activity,
                "rl_find_password_step1"));
        etAccount = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPhone = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        tvConfirm1 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_affirm"));

        rl_step2 = findPasswordDialog.findViewById(ResourceUtil.getId(activity,
                "rl_find_password_step2"));
        etCodeNum = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        ivNewShow = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etNewPW = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        tvConfirm2 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_affirm2"));
        tvTime = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));

        // Both new-password fields start masked.
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);

        // The counters are rebuilt on each showUI call, bound to the newly found views.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvConfirm1);
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);

        // The account prefill is applied both in the show listener and directly below. An empty
        // findAccount, as passed by the one-argument show, leaves the field unchanged.
        findPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (!Kits.Empty.check(findAccount)) {
                    etAccount.setText(findAccount);
                }
            }
        });

        if (!Kits.Empty.check(findAccount)) {
            etAccount.setText(findAccount);
        }
    }
}
