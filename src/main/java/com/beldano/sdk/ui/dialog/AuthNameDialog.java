/*
 * Drives the real-name verification dialog. The static show methods post to the main looper, where
 * a fresh instance's exeShow checks SDK readiness, login and the cached certification flag, then
 * asks the server whether a bonus applies before calling showDialog. showDialog stores the
 * payment, bonus flag and message in static fields, or defers by setting IS_WAIT_SHOW while the
 * indulge-hint or version-update dialog is up, and then builds the views. Submitting validates the
 * inputs and calls certifyRealName. On success it routes the result through AuthNamePresent and
 * resumes any stored payment.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.qq.gdt.action.ActionUtils;

import app.sdk.request.SdkRequests;

import http.ApiError;

import app.ui.SimpleTextWatcher;

/**
 * 实名认证弹框
 */
public class AuthNameDialog {

    /**
     * Belongs to one instance; dismiss() closes only the dialog this instance built.
     */
    private BaseDialog authNameDialog;

    /**
     * Loaded in showDialog and shared by both text watchers to mark each field as valid or
     * invalid.
     */
    private Drawable passDrawable;
    private Drawable errorDrawable;

    /**
     * Shown beside each input only while that input holds text.
     */
    private ImageView ivNameHint;
    private ImageView ivIdCardHint;

    private EditText etName;
    private EditText etIdCard;

    /**
     * Static so the click lambdas and later calls see the values last stored by showDialog; they
     * change only when isReshow is true, so a call with isReshow false shows the previous payment,
     * bonus flag and message.
     */
    private static PayHandData mPayHandData;
    private static boolean mShowRed;
    private static String msg;

    /**
     * Rendered as HTML into tv_msg each time the dialog is built.
     */
    public static String HINT_MSG;
    /**
     * When true, the switch-account button is hidden in the next dialog built.
     */
    public static volatile boolean IS_HINT_SWITCH_ACCOUNT;
    /**
     * Set true just before building and cleared by the dismiss listener, or at once when the
     * activity is gone and nothing is built; while true, further showDialog calls only log and
     * return.
     */
    public static volatile boolean IS_SHOW;
    /**
     * Set when showDialog is blocked by another dialog and cleared once a build actually starts.
     */
    public static volatile boolean IS_WAIT_SHOW;
    /**
     * Set by show() while the banner dialog is up and cleared at the start of exeShow.
     */
    public static volatile boolean isWaitShow;

    /**
     * Captured from the inputs at submit time; the name is kept after separator normalization.
     */
    private String name;
    private String idCard;

    private void dismiss() {
        if (authNameDialog != null) authNameDialog.dismiss();
    }

    /**
     * Gates run in order: SDK not ready shows a toast, no login returns silently, and an already
     * certified user gets a toast; only past all three is the config request sent.
     */
    private void exeShow(boolean showRed, PayHandData payHandData) {
        isWaitShow = false;
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        if (LoginPresent.isNoLogin()) return;
        dismiss();
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // A cached user whose is_cert is "1" counts as verified, so no dialog opens.
        if (userInfo != null && userInfo.is_cert.equals("1")) {
            ToastUtil.toast(ResourceUtil.getString("aw_is_real_name"));
            return;
        }
        // Either outcome calls showDialog with isReshow true, so the static fields are always
        // refreshed; a failed request falls back to the plain dialog with no bonus.
        SdkRequests.queryRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {
            @Override
            public void onFail(ApiError apiError) {
                showDialog(payHandData, false, "", true);
            }

            @Override
            public void onNext(RedWhiteConfigBean response) {
                // Only name_auth_repacket == 1 turns on the bonus with the server's message; 0, a
                // null body or null data give the plain dialog with an empty message.
                if (response != null && response.data != null && response.data.name_auth_repacket == 1) {
                    showDialog(payHandData, true, response.data.name_auth_repacket_msg, true);
                    return;
                }
                showDialog(payHandData, false, "", true);
            }
        });

    }

    /**
     * While the banner dialog is showing, this only records the wish to show and returns.
     */
    public static void show() {
        if (BannerDialog.isShowing) {
            isWaitShow = true;
            return;
        }
        show(false, null);
    }

    /**
     * Checks run from cheapest to most specific, and each failure ends with a toast; the request
     * is sent only when both the name and the ID number pass.
     */
    private void startCertification(PayHandData payHandData, boolean showRed) {
        // Repeated taps within the debounce window are ignored.
        if (ClickUtils.isFastClick()) return;
        name = etName.getText().toString();
        idCard = etIdCard.getText().toString();
        // Both fields empty gives a toast that depends on the bonus mode, and an empty name alone
        // gives the name prompt. A filled name with an empty ID number goes on to
        // Kits.checkIdCard.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            if (showRed)
                ToastUtil.toast(ResourceUtil.getString("aw_real_hint_white_user"));
            else
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_and_name"));
            return;
        }
        if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        //特殊字符转为中文输入法下的间隔符
        name = name.replace("•", "·")
                .replace(".", "·")
                .replace("。", "·");
        // Validation runs on the normalized name, so "A.B" is checked as "A·B"; a name that fails
        // reuses the empty-name toast.
        if (Kits.checkName(name)) {
            // Passing true here, unlike the false used by the live watcher, selects the
            // submit-time variant of the ID check.
            if (Kits.checkIdCard(idCard, true)) {
                MMKVUtils.saveEventData("app_realname_start");
                SdkRequests.certifyRealName(AwSDK.mActivity, name, idCard, new BaseHttpListener<AuthNameBean>() {
                    @Override
                    public void onNext(AuthNameBean response) {
                        // The dialog closes on every successful response, but the follow-up steps
                        // run only when data is present.
                        super.onNext(response);
                        dismiss();
                        if (response != null && response.data != null) {
                            MMKVUtils.setShowAuthNameToast(false);
                            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                            AuthNameBean.DataBean data = response.data;
                            // The registration action is reported only for that package flag and
                            // only when a cached user exists.
                            if (!Kits.Empty.check(userInfo) && Constants.IS_YLH_PACKAGE2)
                                ActionUtils.onRegister(userInfo.type, true);

                            // When the minor handler returns true, the flow stops here, so the
                            // success toast and the pending payment are skipped.
                            if (AuthNamePresent.handleGovMinor(data.is_adult, data.left_play_time, data.msg, false))
                                return;
                            AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                            FloatBallHelper.get().webViewReLoad();
                            ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
                            // Resumes the payment that triggered verification, using the static
                            // copy passed in at click time.
                            if (null != payHandData && payHandData.payData != null)
                                SdkRequests.pay(payHandData.payType, payHandData.payData);
                        }
                    }
                });

            }
        } else {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
        }
    }

    /**
     * Parameters shadow the static fields on purpose; the rest of the method and the click lambdas
     * read the static AuthNameDialog fields, not these arguments.
     */
    public void showDialog(PayHandData mPayHandData, boolean mShowRed, String msg, boolean isReshow) {
        MMKVUtils.saveEventData("app_realname_open");
        if (isReshow) {
            AuthNameDialog.mPayHandData = mPayHandData;
            AuthNameDialog.mShowRed = mShowRed;
            AuthNameDialog.msg = msg;
        }
        // While another dialog is up, this one waits; the IS_WAIT_SHOW flag is set so it can be
        // shown later.
        if (IndulgeHintDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        if (IS_SHOW) {
            LogTool.e("正在显示实名弹窗");
            return;
        }
        // Set before the activity check so a second call cannot start building in between; it is
        // reset right away if the activity is gone.
        IS_SHOW = true;
        IS_WAIT_SHOW = false;
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            IS_SHOW = false;
            return;
        }
        authNameDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", getClass().getName())
                .widthDp(320)
                //实名认证
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), v -> startCertification(AuthNameDialog.mPayHandData, AuthNameDialog.mShowRed))
                //联系客服
                .addViewOnclick(ResourceUtil.getId(activity, "contact_service"), v -> {
                    // The menu URL takes priority over ServiceDialog; with neither set, the tap
                    // does nothing, which matches the button being hidden below.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL))
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    else if (Constants.IS_SHOW_SERVICE_DIALOG)
                        new ServiceDialog().show(activity);
                })
                //切换账号
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    // When both gift fields are set, the retain-gift dialog is shown instead of
                    // logging out.
                    if (!Kits.Empty.check(Constants.GIFT_CODE) && !Kits.Empty.check(Constants.GIFT_IMG_URL))
                        RetainGiftDialog.show();
                    else {
                        MMKVUtils.saveEventData("app_realname_switch");
                        dismiss();
                        LoginPresent.handleLogout(3);
                    }
                })
                .build();
        authNameDialog.show();
        // Consuming the back key keeps the dialog open until the user verifies or switches
        // account.
        authNameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Only this listener clears IS_SHOW after a successful build, so every close path,
        // including dismiss(), re-enables showDialog.
        authNameDialog.setOnDismissListener(di -> IS_SHOW = false);
        TextView tvContactService = authNameDialog.findViewById(ResourceUtil.getId(activity, "contact_service"));
        // Visible when a menu URL exists or the service dialog flag is on, the same two cases the
        // click handler acts on.
        tvContactService.setVisibility(Kits.Empty.check(Constants.KEFU_MENU_URL) && !Constants.IS_SHOW_SERVICE_DIALOG ? View.GONE : View.VISIBLE);
        passDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_pass"));
        errorDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_error"));
        TextView tvMsg = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(Html.fromHtml(HINT_MSG));
        etName = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        ivNameHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_name_hint"));
        // Applies the same separator normalization as submit so the live icon agrees with the
        // submit result.
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (Kits.Empty.check(text)) {
                    ivNameHint.setVisibility(View.GONE);
                } else {
                    //特殊字符转为中文输入法下的间隔符
                    text = text.replace("•", "·")
                            .replace(".", "·")
                            .replace("。", "·");
                    ivNameHint.setVisibility(View.VISIBLE);
                    ivNameHint.setImageDrawable(Kits.checkName(text) ? passDrawable : errorDrawable);
                }
            }
        });
        etIdCard = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
        ivIdCardHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_idcard_hint"));
        etIdCard.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (Kits.Empty.check(text)) {
                    ivIdCardHint.setVisibility(View.GONE);
                } else {
                    ivIdCardHint.setVisibility(View.VISIBLE);
                    // The false flag gives the lighter live check used while typing.
                    ivIdCardHint.setImageDrawable(Kits.checkIdCard(text, false) ? passDrawable : errorDrawable);
                }
            }
        });
        // The bonus line needs both mShowRed and a non-empty message; for example, mShowRed true
        // with msg "" stays hidden.
        TextView tvAuthRed = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus"));
        tvAuthRed.setText(AuthNameDialog.msg);
        tvAuthRed.setVisibility(AuthNameDialog.mShowRed ? View.VISIBLE : View.GONE);
        if (Kits.Empty.check(AuthNameDialog.msg))
            tvAuthRed.setVisibility(View.GONE);
        TextView tvAuth = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        // In bonus mode the submit button is labelled with the claim-bonus text instead of the
        // verify text.
        tvAuth.setText(ResourceUtil.getString(AuthNameDialog.mShowRed ? "aw_get_bonus" : "aw_promptly_auth"));
        if (IS_HINT_SWITCH_ACCOUNT) {
            TextView tvSwitchAuth = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_switch_account"));
            tvSwitchAuth.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new instance on the main looper, so instance fields never carry over
     * between shows.
     */
    public static void show(boolean showRed, PayHandData payHandData) {
        MainLooper.getInstance().post(() -> new AuthNameDialog().exeShow(showRed, payHandData));
    }

}
