/*
 * Builds and drives a phone-number login dialog with two stages: number entry first, then
 * verification-code entry after a code is sent. show() filters the configured login types into a
 * small-icon row and a large-icon "more" row. It then inflates a portrait or landscape layout,
 * wires the click handlers and looks up the views that the later toggles use. Two flags,
 * isFirstLayout and isClickMore, hold the screen state. refreshLayout() and refreshRecyclerView()
 * each flip one flag and set every dependent view's visibility from it, and the back arrow undoes
 * whichever toggle is active. Every login action first requires the agreement checkbox to be
 * selected, and user actions are recorded as events through clickReport().
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.adapter.PhoneLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wechat.WeChatHelper;

import app.sdk.request.SdkRequests;

public class PhoneLoginDialog2 {

    /**
     * Dialog from the latest show(); dismiss() closes it and a new show() replaces it.
     */
    private BaseDialog phoneLoginDialog;
    private EditText etPhone;
    private EditText etVerify;
    private TextView tvTime;
    private TextView tvPhoneNum;
    private TextView tvQuestion;
    /**
     * Countdown helpers: the first drives the next-step button on the number stage, the second the
     * resend button on the code stage. Both start together after a code is sent.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    private SendVerifyCodeUtil sendVerifyCodeUtil2;
    private RelativeLayout rlInputNum;
    private RelativeLayout rlInputCode;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewLarge;
    /**
     * Login types for the small-icon row, possibly ending with the LOGIN_MORE entry; the second
     * list feeds the large-icon row shown in "more" mode.
     */
    private List<String> loginTypeList;
    private List<String> loginTypeList2;
    private PhoneLoginTypeListAdapter phoneLoginTypeAdapter;
    private HorizontalLoginTypeListAdapter2 phoneLoginTypeAdapterLarge;
    private ImageView ivLogo;
    private LinearLayout llPrivacy;
    private RelativeLayout rlInput;
    private ImageView ivSelect;
    private ImageView ivBack;
    /**
     * isOneKey and preDialog decide whether the back arrow shows on the number stage and what
     * pressing it there does.
     */
    private boolean isOneKey, isShowOtherLogin;
    private boolean isClickMore;
    private Dialog preDialog;
    /**
     * Static, so it is shared by all instances. show() resets it to the stored agreement state, so
     * the agreement event is reported only for a tap made while agreement was not yet stored.
     */
    private static boolean isReport;

    public PhoneLoginDialog2() {
    }

    public void show(final Activity activity, boolean isShowOtherLogin) {
        show(activity, null, isShowOtherLogin);
    }

    public void show(final Activity activity, boolean isOneKey, boolean isShowOtherLogin) {
        show(activity, null, isOneKey, isShowOtherLogin);
    }

    public void show(final Activity activity, Dialog preDialog, boolean isShowOtherLogin) {
        show(activity, preDialog, false, isShowOtherLogin);
    }

    /**
     * Main entry point; the other overloads pass null for preDialog and/or false for isOneKey.
     * Calling it again on the same instance first closes the previous dialog and resets both
     * screen flags.
     */
    public void show(final Activity activity, final Dialog preDialog, boolean isOneKey, boolean isShowOtherLogin) {
        dismiss();
        // The new views show number entry outside "more" mode.
        isFirstLayout = true;
        isClickMore = false;
        this.preDialog = preDialog;
        this.isOneKey = isOneKey;
        this.isShowOtherLogin = isShowOtherLogin;
        // Both lists are new filtered copies, so adding LOGIN_MORE does not alter the constants.
        // The "more" entry is added only when the large-icon list has something to show. For
        // example, if the second constant holds none of the three kept types, the small row gets
        // no "more" icon.
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        if (!Kits.Empty.check(loginTypeList2)) {
            loginTypeList.add("LOGIN_MORE");
        }
        // Portrait uses the vertical layout at 330 dp, landscape the standard layout at 360 dp.
        int width = 330;
        String layout = "aw_phone_login_new";
        if (!Constants.IS_LANDSCAPE) {
            width = 330;
            layout = "aw_phone_login_new_vertical";
        } else {
            width = 360;
            layout = "aw_phone_login_new";
        }
        phoneLoginDialog = new BaseDialog
                .Builder(activity, layout, this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // On the number stage with no "more" row open, the arrow leaves the dialog.
                    // With one-key login it shows the one-key loading dialog, passing 5000, and
                    // closes; otherwise it reshows the dialog this one replaced, if any, and
                    // closes. In any other state it undoes the open toggle, and "more" mode is
                    // checked before the code stage.
                    if (isFirstLayout && !isClickMore) {
                        if (isOneKey) {
                            new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                            dismiss();
                        } else {
                            if (preDialog != null)
                                preDialog.show();
                            dismiss();
                        }
                    } else {
                        if (isClickMore) {
                            refreshRecyclerView();
                        } else {
                            refreshLayout();
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    // Login needs the agreement box ticked, a phone that passes Kits.checkPhone
                    // and a code that passes Kits.checkVerifyCode; if either check fails nothing
                    // further happens here. A repeat tap within the fast-click window is dropped
                    // before any event or request.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    String phone = etPhone.getText().toString();
                    if (Kits.checkPhone(phone)) {
                        String verify = etVerify.getText().toString();
                        if (Kits.checkVerifyCode(verify)) {
                            if (ClickUtils.isFastClick()) {
                                LogTool.e("登录防爆点击");
                                return;
                            }
                            clickReport("app_login_phone_confirm");
                            LoginRegisterPresent.login(null, null, phone, verify, "LOGIN_PHONE");
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_next"), v -> {
                    // The next step only requests a code; isRefresh=true makes a successful send
                    // switch to the code stage.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    clickReport("app_login_phone_nextstep");
                    sendVerify(activity, true);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    // The toggled state is persisted right away, so the next show() restores it.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    // Reported at most once until the next show() resets the flag.
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> {
                    AgreementDialog.show(activity, Constants.AGREEMENT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> {
                    AgreementDialog.show(activity, Constants.PRIVACY_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> {
                    AgreementDialog.show(activity, Constants.CHILDREN_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> {
                    AgreementDialog.show(activity, Constants.THREE_SHARE_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> {
                    // The text and the logo share the five-tap debug-log toggle in openLog().
                    openLog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> {
                    openLog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_question"), v -> {
                    //显示客服
                    clickReport("app_click_contactService");
                    // A configured service URL takes precedence and opens in a web dialog. Without
                    // one, the service dialog appears only if enabled; otherwise the tap just
                    // records the event.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> {
                    // Resend from the code stage; isRefresh=false keeps the current stage.
                    sendVerify(activity, false);
                })
                .build();
        // The replaced dialog is dismissed only after the new one is showing.
        phoneLoginDialog.show();
        if (preDialog != null) {
            preDialog.dismiss();
        }
        //手机登录弹框
        if (MMKVUtils.isNeedFirstShowPhoneLogin()) {
            MMKVUtils.setNoFirstShowPhoneLogin();
            clickReport("app_login_phone_dialog_show");
        }
        // The checkbox is also restored directly below after the views are looked up. This
        // listener repeats that restore when the show event is delivered, again only when
        // IS_AGREE_POLICY is set.
        phoneLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (phoneLoginDialog != null && ivSelect != null) {
                    if (Constants.IS_AGREE_POLICY) {
                        ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
                    }
                }
            }
        });
        isReport = MMKVUtils.isCheckAgreeAgreement();
        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        TextView tvNext = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_next"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvNext);
        rlInputNum = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input_num"));
        rlInputCode = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input_code"));
        // Start on the number stage whatever the layout file declares.
        rlInputNum.setVisibility(View.VISIBLE);
        rlInputCode.setVisibility(View.GONE);
        recyclerView = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerViewLarge = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView_large"));
        rlInput = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input"));
        tvQuestion = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_question"));
        tvTime = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);
        llPrivacy = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "ll_tag"));
        tvPhoneNum = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_num"));
        ivLogo = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo; otherwise the name is resolved to a drawable id.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
            ivLogo.setVisibility(View.VISIBLE);
        }
        ivSelect = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
        }
        ivBack = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        if (isFirstLayout) {
            // On the number stage the arrow is shown only when there is somewhere to go back to:
            // the one-key flow or a previous dialog.
            if (isOneKey || preDialog != null) {
                ivBack.setVisibility(View.VISIBLE);
            } else {
                ivBack.setVisibility(View.GONE);
            }
            // Consumes the system back key, so the dialog can only be left through its own
            // controls.
            phoneLoginDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }
        // When returning to the number stage, refreshLayout() repeats this check, so the choice
        // survives stage toggles.
        if (!isShowOtherLogin) {
            recyclerView.setVisibility(View.GONE);
        }
        initRecyclerView(activity);
        initRecyclerViewLarge(activity);
    }

    /**
     * 只保留账号、游客和微信登录方式
     */
    private List<String> handleAdapterData(List<String> loginTypeList) {
        // Copies matching types into a new list in their original order. Duplicates are kept, the
        // input list is not modified, and an empty input yields an empty list.
        Iterator<String> iterator = loginTypeList.iterator();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String loginType = iterator.next();
            if (loginType.equals("LOGIN_USER") || loginType.equals("LOGIN_VISITOR") || loginType.equals("LOGIN_WEIXIN")) {
                list.add(loginType);
            }
        }
        return list;
    }

    /**
     * Both rows lay out horizontally and route taps to clickItem(), so an icon behaves the same in
     * either row.
     */
    public void initRecyclerView(final Activity activity) {
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        phoneLoginTypeAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(phoneLoginTypeAdapter);
    }

    public void initRecyclerViewLarge(final Activity activity) {
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewLarge.setLayoutManager(layoutManager);
        phoneLoginTypeAdapterLarge = initLargeIconAdapter(activity);
        recyclerViewLarge.setAdapter(phoneLoginTypeAdapterLarge);

    }

    /**
     * Bound to loginTypeList, which may end with LOGIN_MORE.
     */
    private PhoneLoginTypeListAdapter initHorizontalAdapter(final Activity activity) {
        PhoneLoginTypeListAdapter adapter = new PhoneLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, PhoneLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String loginType, int action, PhoneLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, loginType);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    private HorizontalLoginTypeListAdapter2 initLargeIconAdapter(final Activity activity) {
        HorizontalLoginTypeListAdapter2 adapter = new HorizontalLoginTypeListAdapter2(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String loginType, int action, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                clickItem(activity, loginType);
            }
        });
        adapter.setData(loginTypeList2);
        return adapter;
    }

    /**
     * Every choice is blocked until the agreement box is ticked. The first-agree event is recorded
     * before the type-specific event, and an unknown type falls through the switch with no further
     * effect.
     */
    private void clickItem(Activity activity, String loginType) {
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        agreeAgreementReport();
        switch (loginType) {
            case "LOGIN_USER":
                clickReport("app_login_account");
                // This dialog is passed to the account dialog as its previous dialog.
                new AccountLoginDialog().show(activity, phoneLoginDialog);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatHelper.startLogin();
                break;
            case "LOGIN_VISITOR":
                // Visitor login is debounced like phone login, since each accepted tap calls
                // register.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_MORE":
                clickReport("app_click_moreLoginType");
                refreshRecyclerView();
                break;
        }
    }

    /**
     * 刷新视图
     */
    private void refreshRecyclerView() {
        // "More" mode hides the small row and input area and shows the large row and the back
        // arrow. Leaving it restores them, and the arrow stays visible only for the one-key flow
        // or a previous dialog.
        isClickMore = !isClickMore;
        if (recyclerView != null) {
            recyclerView.setVisibility(isClickMore ? View.GONE : View.VISIBLE);
        }
        if (recyclerViewLarge != null) {
            recyclerViewLarge.setVisibility(isClickMore ? View.VISIBLE : View.GONE);
        }
        if (rlInput != null) {
            rlInput.setVisibility(isClickMore ? View.GONE : View.VISIBLE);
        }
        if (ivBack != null) {
            ivBack.setVisibility(isClickMore ? View.VISIBLE : View.GONE);
            if (!isClickMore) {
                if (isOneKey || preDialog != null) {
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * True on the number stage, false on the code stage; show() resets it and refreshLayout()
     * flips it.
     */
    private boolean isFirstLayout = true;

    /*刷新布局*/
    public void refreshLayout() {
        // Flips between stages and sets each view from the new value. The code stage shows the
        // code input, the help link and the masked number, and hides the number input, the small
        // row, the privacy row and the logo.
        isFirstLayout = !isFirstLayout;
        if (ivBack == null) return;
        if (ivBack != null) {
            if (!isFirstLayout) {
                ivBack.setVisibility(View.VISIBLE);
            } else {
                if (isOneKey || preDialog != null) {
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(View.GONE);
                }
            }
        }
        if (rlInputCode != null) {
            rlInputCode.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (rlInputNum != null) {
            rlInputNum.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
            if (isFirstLayout) {
                // Back on the number stage, the small row reappears only if other logins were
                // requested in show().
                recyclerView.setVisibility(isShowOtherLogin ? View.VISIBLE : View.GONE);
            }
        }
        if (tvQuestion != null) {
            tvQuestion.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (llPrivacy != null) {
            llPrivacy.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (tvPhoneNum != null) {
            tvPhoneNum.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
            // For example, "13812345678" shows as "138****5678"; an empty number leaves the
            // previous text in place.
            String starMobile = getStarMobile(etPhone.getText().toString());
            if (!Kits.Empty.check(starMobile)) {
                tvPhoneNum.setText("发送至：" + starMobile);
            }
        }
        if (ivLogo != null) {
            if (!isFirstLayout) {
                ivLogo.setVisibility(View.GONE);
            } else {
                if (Kits.Empty.check(Constants.LOGO_RES)) {
                    ivLogo.setVisibility(View.GONE);
                } else {
                    // The logo is resolved through the SDK's stored activity here, since this
                    // method has no activity parameter.
                    Activity mActivity = AwSDK.mActivity;
                    ivLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES)));
                    ivLogo.setVisibility(View.VISIBLE);
                }
            }
        }
        // Reinstalls the same back-key block, so the system back key stays consumed on either
        // stage.
        phoneLoginDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    /**
     * 发送登录验证码
     */
    private void sendVerify(final Activity activity, final boolean isRefresh) {
        // An invalid number stops here without a request.
        String phone = etPhone.getText().toString();
        if (!Kits.checkPhone(phone)) return;
        // The "login" argument selects the purpose of the code request; the work below runs in
        // onNext.
        SdkRequests.sendRegisterCode(activity, phone, "login",
                new BaseHttpListener<BaseHttpResult>() {

                    @Override
                    public void onNext(BaseHttpResult baseHttpResult) {
                        super.onNext(baseHttpResult);
                        // Both stage buttons start their countdown together, with the next-step
                        // and resend labels passed in.
                        sendVerifyCodeUtil.send("", "下一步");
                        sendVerifyCodeUtil2.send("", "重新发送");
                        // The stage check keeps a response that arrives on the code stage from
                        // flipping the dialog back to number entry.
                        if (isRefresh && isFirstLayout) refreshLayout();
                        ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                    }
                });
    }

    /**
     * 获取星号手机号格式
     */
    public String getStarMobile(String phone) {
        // A number of 11 or more characters keeps the first three characters and everything from
        // index 7, masking four characters. Shorter non-empty input is returned unchanged, and
        // empty input gives "".
        if (!Kits.Empty.check(phone)) {
            if (phone.length() >= 11) {
                return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            } else {
                return phone;
            }
        }
        return "";
    }

    /**
     * Tap count and start time of the current tap burst for openLog().
     */
    private int count = 0;
    private long startMillis = 0;

    public void openLog() {
        // Five taps within 3000 ms of the burst's first tap toggle LogTool.isDebug. For example,
        // taps at 0, 400, 900, 1500 and 2200 ms reach count 5 and toggle, while a fifth tap at
        // 3500 ms would start a new burst at count 1. The reset after a toggle makes the next tap
        // begin a fresh burst.
        long currentTimeMillis = System.currentTimeMillis();
        if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            ++count;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0;
        }
    }

    /**
     * 首次同意隐私协议时上报
     */
    private void agreeAgreementReport() {
        // The persisted flag limits this event to the first login choice made after agreeing, as
        // long as the stored data lasts.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }

    private void clickReport(String eventName) {
        // Each event carries the MAC value from DeviceUtil and is stored through MMKVUtils;
        // nothing is sent from here.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventName;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }


    public void dismiss() {
        // Null-safe, so show() can call it before any dialog exists.
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
    }

}
