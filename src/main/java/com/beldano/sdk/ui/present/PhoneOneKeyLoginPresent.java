/*
 * Runs the phone-number one-key login flow around one shared static auth helper. init creates the
 * helper once, but only when a server login-type list contains LOGIN_ONEKEY and the device check
 * passes; it then asks the helper to check the environment. The token listener acts on the result
 * code: one code starts a five-second pre-fetch, a success passes the token to
 * LoginRegisterPresent.login, and two failure codes fall back to the phone login dialog.
 * showLoadingDialog must come after init: it builds the auth page through configLoginTokenPort,
 * sets the shared isWait flag and requests the token, while clicks in the page's login-type row
 * pass through clickItem.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListNewAdapter;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.OtherLoginDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wechat.WeChatHelper;

public class PhoneOneKeyLoginPresent {
    /**
     * Shared by every instance. Token failures and pre-fetch failures clear it, and a token
     * success sets it again. showLoadingDialog reads it to choose between the auth page and the
     * phone login dialog, and it starts true so the first call tries the page.
     */
    public static boolean isSupportOneKey = true;
    /**
     * Set only after every check in init passes. A call that returned early at a check leaves it
     * false, so init can be retried later.
     */
    private static volatile boolean isInitialized = false;
    /**
     * True while showLoadingDialog is waiting on the auth page. A failed pre-fetch opens a
     * fallback dialog only while it is true, and a successful pre-fetch clears it.
     */
    private static boolean isWait;
    /**
     * Stays null until init passes all its checks. hideLoginLoading and quitLoginPage do nothing
     * while it is null, and showLoadingDialog falls back to phone login instead.
     */
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Copy of the agreement checkbox state for the page being shown. configLoginTokenPort loads
     * it, the checkbox callback flips it, and clickItem refuses item clicks while it is false.
     */
    private boolean isAgreePolicy;
    private HorizontalLoginTypeListNewAdapter horizontalAdapter;
    /**
     * loginTypeList feeds the row on the auth page. loginTypeList2 only decides whether LOGIN_MORE
     * is appended and which switch view initSwitchView2 builds.
     */
    private List<String> loginTypeList, loginTypeList2;
    /**
     * 初始化
     */
    public static void init() {
        if (isInitialized) {
            return;
        }
        // When both server lists are empty, nothing is set up and isInitialized stays false.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)){
            return;
        }
        // LOGIN_ONEKEY in either list is enough. For example, with it only in LOGIN_TYPE_LIST2,
        // enable still becomes true.
        boolean enable = false;
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")){
            enable = true;
        }
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST2) && Constants.LOGIN_TYPE_LIST2.contains("LOGIN_ONEKEY")){
            enable = true;
        }
        if (!enable){
            LogTool.e("服务端接口未配置手机一键登录");
            return;
        }

        // When this check on the activity returns true, setup stops with the helper still null, so
        // showLoadingDialog later opens the phone login dialog.
        if (EmulatorDetectUtil.a(AwSDK.mActivity)) {
            LogTool.e("模拟器不开启一键登录");
            return;
        }
        isInitialized = true;
        // The listener receives JSON strings, and every branch is chosen by the code parsed into
        // TokenRet. Codes not tested here only pass through silently.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // This code starts the pre-fetch in accelerateLoginPage. Its result can later
                    // trigger a fallback dialog through isWait.
                    if ("600024".equals(tokenRet.getCode())){
                        LogTool.e("\u672c\u673a\u7ec8\u7aef\u2f79\u7edc\u73af\u5883\u2f40\u6301\u2f00\u952e\u767b\u5f55" + ret);
                        accelerateLoginPage();
                    }

                    if ("600001".equals(tokenRet.getCode())) {//唤起授权页成功
                        LogTool.e("唤起授权页成功：" + ret);
                    }
                    if ("600000".equals(tokenRet.getCode())) {//获取token成功
                        LogTool.e("获取token成功：" + ret);
                        isSupportOneKey = true;
                        // The fast-click guard runs before loading is hidden or login is sent. A
                        // second success arriving within its window therefore sends no second
                        // login request.
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        hideLoginLoading();
                        clickReport("app_click_oneClickLogin");
                        // The token goes in the fourth argument with the login type LOGIN_ONEKEY,
                        // and the other credential fields are null.
                        LoginRegisterPresent.login(null, null, null,
                                tokenRet.getToken(), "LOGIN_ONEKEY");
                    }

                } catch (Exception e) {
                    // Errors from parsing or from opening dialogs are only printed, so the
                    // listener never throws back into the helper.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                LogTool.e("获取token失败：" + ret);
                // Every failure marks one-key as unsupported. From then on, showLoadingDialog
                // opens the phone login dialog directly until a later token success sets the flag
                // again.
                isSupportOneKey = false;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only these two codes close the auth page and open the phone login dialog
                    // after showing the returned message. Any other failure code only logs and
                    // clears the flag.
                    if ("600002".equals(tokenRet.getCode()) ||
                            "600011".equals(tokenRet.getCode())) {
                        ToastUtil.toast(tokenRet.getMsg());
                        quitLoginPage(true);
                        new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 设置日志开关
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        // The secret is set before the environment check, because that check and every later token
        // request go through this same helper.
        mPhoneNumberAuthHelper.setAuthSDKInfo(Constants.PHONE_ONE_KEY_SECRET);

        //检查环境是否支持认证
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * 预取号码，有效时间5秒
     */
    private static void accelerateLoginPage() {
        // The 5000 ms is the timeout handed to the helper. A success here only clears isWait and
        // opens nothing.
        mPhoneNumberAuthHelper.
                accelerateLoginPage(5000, new PreLoginResultListener() {
                    @Override
                    public void onTokenSuccess(String ret) {
                        LogTool.e("预取号成功: " + ret);
                        isWait = false;
                    }

                    @Override
                    public void onTokenFailed(String code, String ret) {
                        LogTool.e("预取号失败：, " + ret);
                        // If showLoadingDialog is still waiting, a fallback opens: the phone
                        // dialog when LOGIN_TYPE_LIST1 holds LOGIN_PHONE, otherwise the main
                        // dialog. Only the first list is checked, so LOGIN_PHONE in
                        // LOGIN_TYPE_LIST2 alone leads to the main dialog.
                        isSupportOneKey = false;
                        if (isWait){
                            boolean isShowPhone = false;
                            if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")){
                                isShowPhone = true;
                            }
                            if (isShowPhone){
                                new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                            }else {
                                new MainLoginDialog2().show(AwSDK.mActivity);
                            }
                        }
                    }
                });
    }

    /**
     * 拉起授权页面
     */
    public void showLoadingDialog(int time) {
        // This branch is taken when init never created the helper or a failure cleared the flag.
        // It opens the phone login dialog with isWait cleared, so a late pre-fetch failure opens
        // no second dialog.
        if (mPhoneNumberAuthHelper == null || !isSupportOneKey) {
            isWait = false;
            new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
            return;
        }
        // isWait is set before the request, so a pre-fetch failure that arrives while the page is
        // pending can still open a fallback.
        isWait = true;
        // The page layout must be registered before getLoginToken, because that call opens the
        // page; time is passed on unchanged.
        configLoginTokenPort();
        mPhoneNumberAuthHelper.getLoginToken(AwSDK.mActivity, time);
    }

    /**
     * 隐藏加载
     */
    public static void hideLoginLoading() {
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
        }
    }

    /**
     * 退出授权页面
     */
    public static void quitLoginPage(boolean isHandlePhoneLogin) {
        // Hides loading first and then closes the page.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
            mPhoneNumberAuthHelper.quitLoginPage();
        }
    }

    /**
     * 配置授权页面
     */
    private void configLoginTokenPort() {
        // Earlier XML and view registrations are removed first, because this runs on each
        // showLoadingDialog call; each page starts with only the registrations added below.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);


        // The checkbox starts checked only when both the Constants flag and the stored user choice
        // are true.
        isAgreePolicy = Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreement();
        // Both lists are filtered to the four supported types. LOGIN_MORE is appended to the first
        // one only when the second still has entries after filtering.
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        if (!Kits.Empty.check(loginTypeList2)){
            loginTypeList.add("LOGIN_MORE");
        }
        final int screenOrientation = Constants.IS_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        //-------------------计算弹窗的高度---------------------------------
        WindowManager windowManager = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Dialog height in dp comes from four values. A logo adds 40 in landscape (290 to 330) and
        // 30 in portrait (310 to 340), and portrait without a logo gives a step of 310/20 = 15.
        int windowHeight;
        if (Kits.Empty.check(Constants.LOGO_RES)){
            if (Constants.IS_LANDSCAPE){
                windowHeight = 290;
            }else {
                windowHeight = 310;
            }
        }else {
            if (Constants.IS_LANDSCAPE){
                windowHeight = 330;
            }else {
                windowHeight = 340;
            }
        }
        // step is the layout unit used for all vertical offsets, with integer division. For example
        // 290/20 = 14 (14.5 truncated), 330/20 = 16 and 340/20 = 17.
        int step = windowHeight / 20;
        //--------------------------------------------------------------------

        //授权页UI配置相关
        //授权页点击相关事件回调
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            // Only code 700003 is handled. The new state is also saved through MMKVUtils, so
            // clickItem and the next page's initial checkbox see the same choice.
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                LogTool.d("一键登录code" + code);
                if (code.equals("700003")) {//点击协议勾选框
                    isAgreePolicy = !isAgreePolicy;
                    MMKVUtils.setCheckAgreeAgreement(isAgreePolicy);
                }
            }
        });
        // The custom header layout shows the logo by resource name when LOGO_RES is set and hides
        // the image otherwise.
        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.aw_custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        ImageView ivLogo = view.findViewById(R.id.iv_logo);
                        if (Kits.Empty.check(Constants.LOGO_RES)) {//无图片
                            ivLogo.setVisibility(View.GONE);
                        } else {
                            Drawable drawable = ContextCompat.getDrawable(AwSDK.mActivity, ResourceUtil.getDrawableId(AwSDK.mActivity, Constants.LOGO_RES));
                            ivLogo.setImageDrawable(drawable);
                        }

                    }
                })
                .build();
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);
        // Dialog width in dp; the login button below is 40 dp narrower.
        int dialogWidth;
        if (Constants.IS_LANDSCAPE){
            dialogWidth = 380;
        }else {
            dialogWidth = 330;
        }

        // Top margin, in dp, for the login type row. For example, landscape with a logo gives step =
        // 16 and 160, and portrait without a logo gives step = 15 and 135.
        int phoneMarginT = Kits.Empty.check(Constants.LOGO_RES) ? step * 9 : step * 10;
        // The row is registered only when the filtered list has entries, so without other login
        // types the page shows only the one-key controls.
        if (!Kits.Empty.check(loginTypeList)){
            AuthRegisterViewConfig switchView = new AuthRegisterViewConfig.Builder()
                    .setView(initSwitchView2(phoneMarginT))
                    .setRootViewId(0)
                    .build();
            mPhoneNumberAuthHelper.addAuthRegistViewConfig("aw_switch_mobile", switchView);
        }

        // The checkbox images are looked up by resource name and used by both page configs below.
        Drawable checkDrawable = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_check"));
        Drawable unCheckDrawable = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_uncheck"));
        // With a logo, the offsets scale with step. For example, landscape gives step 16, so the
        // number field sits at 32, the slogan at 64, the button at 96 with height 48, and the
        // privacy text at 224 with no row or 240 with one.
        if (!Kits.Empty.check(Constants.LOGO_RES)) {//有图片
             AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(false)
                    .setStatusBarHidden(true)
                     .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                     .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                     .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                     .setPrivacyOffsetY(Kits.Empty.check(loginTypeList) ? (step * 14) : 240)
                     .setWebNavColor(Color.parseColor("#ff7A0f"))
                     .setSwitchAccHidden(true)
                     .setLogBtnToastHidden(false)
                     .setNumFieldOffsetY(step * 2)
                     .setNumberSizeDp(22)
                     .setNumberColor(Color.parseColor("#323232"))
                     .setLogBtnWidth(dialogWidth - 40)
                     .setLogBtnMarginLeftAndRight(30)
                     .setLogBtnHeight(step * 3)
                     .setLogBtnTextSizeDp(17)
                     .setLogBtnText("本机号一键登录")
                     .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(AwSDK.mActivity, ResourceUtil.getDrawableId(AwSDK.mActivity, "login_btn_bg")))
                     .setLogBtnOffsetY(step * 6)
                     .setSloganOffsetY(step * 4)
                     .setSloganTextSizeDp(14)
                     .setVendorPrivacyPrefix("《")
                     .setVendorPrivacySuffix("》")
                     .setDialogWidth(dialogWidth)
                     .setDialogHeight(windowHeight)
                     .setScreenOrientation(screenOrientation)
                     .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreement())
                     .setUncheckedImgDrawable(unCheckDrawable)
                     .setCheckedImgDrawable(checkDrawable);
            mPhoneNumberAuthHelper.setAuthUIConfig(builder.create());
        }else {
            // Without a logo, the privacy offset is fixed instead of scaled: landscape uses 170
            // without a row and 195 with one, and portrait uses 190 and 210. The button offset is
            // still step * 5, for example 14 * 5 = 70 in landscape.
            int phoneMarginTop;
            if (Constants.IS_LANDSCAPE){
                if (Kits.Empty.check(loginTypeList)){
                    phoneMarginTop = 170;
                }else {
                    phoneMarginTop = 195;
                }
            }else {
                if (Kits.Empty.check(loginTypeList)){
                    phoneMarginTop = 190;
                }else {
                    phoneMarginTop = 210;
                }
            }
             AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(false)
                    .setStatusBarHidden(true)
                     .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                     .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                     .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                     .setPrivacyOffsetY(phoneMarginTop)
                     .setWebNavColor(Color.parseColor("#ff7A0f"))
                     .setSwitchAccHidden(true)
                     .setLogBtnToastHidden(false)
                     .setNumFieldOffsetY(0)
                     .setNumberSizeDp(22)
                     .setNumberColor(Color.parseColor("#323232"))
                     .setLogBtnWidth(dialogWidth - 40)
                     .setLogBtnMarginLeftAndRight(30)
                     .setLogBtnHeight(step * 3)
                     .setLogBtnTextSizeDp(17)
                     .setLogBtnText("本机号一键登录")
                     .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(AwSDK.mActivity, ResourceUtil.getDrawableId(AwSDK.mActivity, "login_btn_bg")))
                     .setLogBtnOffsetY(step * 5)
                     .setSloganOffsetY(35)
                     .setSloganTextSizeDp(14)
                     .setVendorPrivacyPrefix("《")
                     .setVendorPrivacySuffix("》")
                     .setDialogWidth(dialogWidth)
                     .setDialogHeight(windowHeight)
                     .setScreenOrientation(screenOrientation)
                     .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreement())
                     .setUncheckedImgDrawable(unCheckDrawable)
                     .setCheckedImgDrawable(checkDrawable);
            mPhoneNumberAuthHelper.setAuthUIConfig(builder.create());
        }
    }

    /**
     * Builds a centered orange text, 70 dp tall and as wide as its content, placed marginT dp from
     * the top; no click listener is attached.
     */
    public View initSwitchView(int marginT) {
        TextView switchText = new TextView(AwSDK.mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(70));

        layoutParams.setMargins(0, DensityUtil.dp2px(marginT), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchText.setText(R.string.aw_switch_mobile);
        switchText.setTextColor(Color.parseColor("#ff7A0f"));
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchText.setLayoutParams(layoutParams);
        return switchText;
    }

    public View initSwitchView2(int marginT) {
        // The text-link branch runs only when the list has exactly one entry and loginTypeList2 is
        // not empty. That single entry can only be the appended LOGIN_MORE, so a plain link
        // replaces a one-item row.
        if (Kits.Empty.check(loginTypeList) || loginTypeList.size() != 1 || Kits.Empty.check(loginTypeList2)){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dp2px(285),
                    DensityUtil.dp2px(70));
            // The row is 285 dp wide with 21 dp margins on each side, and sits marginT dp below
            // the top.
            layoutParams.setMargins(DensityUtil.dp2px(21), DensityUtil.dp2px(marginT), DensityUtil.dp2px(21), 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            View rootView = LayoutInflater.from(AwSDK.mActivity).inflate(ResourceUtil.getLayoutId(AwSDK.mActivity, "aw_phone_one_key_login_recyclview"), null);
            RecyclerView horizontalRecyclerView = rootView.findViewById(ResourceUtil.getId(AwSDK.mActivity, "recyclerView"));
            LinearLayoutManager linearLayoutmanager = new SyLinearLayoutManager(AwSDK.mActivity, LinearLayoutManager.HORIZONTAL, false);
            horizontalRecyclerView.setLayoutManager(linearLayoutmanager);
            // The adapter is also kept in a field, and its items are the current loginTypeList.
            horizontalAdapter = initHorizontalAdapter(AwSDK.mActivity);
            horizontalRecyclerView.setAdapter(horizontalAdapter);
            rootView.setLayoutParams(layoutParams);
            return rootView;
        }else {
            TextView switchText = new TextView(AwSDK.mActivity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dp2px(70));
            layoutParams.setMargins(0, DensityUtil.dp2px(marginT), 0, 0);

            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            switchText.setText(R.string.aw_more_login_type);
            switchText.setTextColor(Color.parseColor("#323232"));
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            switchText.setLayoutParams(layoutParams);
            //下划线
            switchText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Does the same as the LOGIN_MORE case in clickItem but skips the agreement check,
            // because this link is not routed through clickItem.
            switchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickReport("app_click_moreLoginType");
                    new OtherLoginDialog().show(AwSDK.mActivity, true);
                    quitLoginPage(false);
                }
            });
            return switchText;
        }
    }

    /**
     * Each item click passes the clicked type string to clickItem. The adapter is given
     * loginTypeList itself, including any appended LOGIN_MORE.
     */
    private HorizontalLoginTypeListNewAdapter initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListNewAdapter adapter = new HorizontalLoginTypeListNewAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListNewAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String data, int action, HorizontalLoginTypeListNewAdapter.ViewHolder holder) {
                PhoneOneKeyLoginPresent.this.clickItem(activity, data);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }


    /**
     * The event is saved through MMKVUtils with the device MAC as a property; nothing is sent from
     * this method.
     */
    private static void clickReport(String event){
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    private void agreeAgreementReport(){
        // The needed-flag is cleared before the event is saved, so the first-agree event is
        // recorded only once.
        if (MMKVUtils.needAgreeAgreementReport()){
            //用户首次同意协议上报
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean bean = new EventData.EventsBean();
            bean.event = "app_agreement_first_agree";
            bean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(bean);
        }
    }

    private void clickItem(Activity activity, String loginWay) {
        // While the checkbox is unchecked, every item shows the agreement toast and no login
        // starts.
        if (!isAgreePolicy){
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        // Runs only after the agreement check passes, so the first-agree event is recorded on the
        // first accepted click.
        agreeAgreementReport();
        // handleAdapterData and the LOGIN_MORE append limit the list to these five cases. Any
        // other string matches no case and does nothing.
        switch (loginWay) {
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                // Unlike the phone and account cases, the auth page is left open here.
                WeChatHelper.startLogin();
                break;
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                new PhoneLoginDialog2().show(activity, true, false);
                quitLoginPage(false);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity, true);
                quitLoginPage(false);
                break;
            case "LOGIN_VISITOR":
                // Visitor registration is guarded against rapid repeats and leaves the auth page
                // open.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_MORE":
                clickReport("app_click_moreLoginType");
                new OtherLoginDialog().show(activity, true);
                quitLoginPage(false);
                break;
        }
    }

    /**
     * Keeps only the four supported types, in input order and with duplicates kept. It returns a
     * new list, so appending LOGIN_MORE later never changes the Constants list.
     */
    private List<String> handleAdapterData(List<String> allList){
        Iterator<String> iterator = allList.iterator();
        List<String> supportedTypes = new ArrayList<>();
        while (iterator.hasNext()){
            String value = iterator.next();
            if (value.equals("LOGIN_PHONE") || value.equals("LOGIN_USER") || value.equals("LOGIN_VISITOR") || value.equals("LOGIN_WEIXIN")){
               supportedTypes.add(value);
            }
        }
        return supportedTypes;
    }
}
