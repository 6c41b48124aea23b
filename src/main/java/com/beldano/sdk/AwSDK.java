/*
 * Provides the single public entry point a game calls for SDK setup, login, payment, reporting,
 * ads, sharing, WeChat actions and Activity lifecycle forwarding, mostly by delegating to one
 * shared AwSdkBridge instance. Game callbacks are kept in public static volatile fields, which
 * later code reads when results arrive; several calls carry no callback of their own and rely on
 * these fields. Calls that show UI or start flows are posted through MainLooper, so they run later
 * rather than on the caller's stack. Readiness and login guards (SplashDialog.SDK_IS_READY,
 * LoginPresent.isNoLogin, ApiClients.api) make many calls return early, often without notifying
 * the caller. Ad calls pick one of two presenter families from AdPresent.adPlatform.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExeCmdListener;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.FeedbackListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameIssuedListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.SaveUserGameDataCallback;
import com.beldano.sdk.callback.ShareAPIListener;
import com.beldano.sdk.callback.ShareExtraInfoCallBack;
import com.beldano.sdk.callback.ShareResultListener;
import com.beldano.sdk.callback.SubscriptionListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.callback.VersionUpdateCallBack;
import com.beldano.sdk.ui.dialog.DeleteAccountTipDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.ScanPresent;
import com.beldano.sdk.ui.present.ad.AdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobBannerAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobFullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobRewardAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.BannerAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.FullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.RewardAdPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;

import sdk.core.AwSdkBridge;
import http.ApiError;
import app.sdk.request.ApiClients;
import app.sdk.request.SdkRequests;
import wechat.WeChatHelper;

/**
 * Eagerly built singleton with a private constructor; it holds no instance state, so every method
 * works on the static fields and the shared bridge.
 */
public class AwSDK {

    /**
     * Single bridge shared by every AwSDK call; created at class load, before init or
     * initApplication run, so its methods must cope with being called before setup.
     */
    private static final AwSdkBridge awSdkImpl = new AwSdkBridge();
    private static final AwSDK M_AW_SDK = new AwSDK();

    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    // region SDK APIs
    public static volatile AwAdListener awAdListener;
    /**
     * Listener fields are volatile so that a setter called on one thread is seen by callback code
     * running on another; each setter replaces the previous value, so only the most recent
     * listener of each type is kept.
     */
    public static volatile AwPrivacyListener awPrivacyListener;
    public static volatile BindWeChatListener bindWeChatListener;
    public static volatile CommunityVipInfoCallBack communityVipInfoCallBack;
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile ExchangeGamePropCallback exchangeGamePropCallback;
    public static volatile FeedbackListener feedbackListener;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile GameIssuedListener gameIssuedListener;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile LoginListener mLoginListener;
    public static volatile PayFinishListener mPayFinishListener;
    public static volatile PayListener mPayListener;
    public static volatile RefreshTokenFailListener refreshTokenFailListener;
    public static volatile SaveUserGameDataCallback saveUserGameDataCallback;
    public static volatile ShareAPIListener shareAPIListener;
    public static volatile ShareExtraInfoCallBack shareExtraInfoCallBack;
    public static volatile ShareResultListener shareResultListener;
    public static volatile SubscriptionListener subscriptionListener;
    public static volatile UserAuthListener userAuthListener;
    public static volatile VersionUpdateCallBack versionUpdateCallBack;

    /**
     * Plain static references, not volatile; bindWeChat, startMiniProgram and showPrivacyDialog
     * read mActivity directly, so it must be set before those run.
     */
    public static Activity mActivity;
    public static Application mApplication;
    public static ViewGroup parentLayout;

    /**
     * 单例模式
     */
    private AwSDK() {
    }
    // endregion

    /**
     * init sdk Interface method
     *
     * @param activity context
     */
    public void init(final Activity activity, AwPrivacyListener awPrivacyListener) {
        // Both arguments are dereferenced for this log line, so passing a null activity or
        // awPrivacyListener throws before anything else happens.
        LogTool.w("aw_method" + awPrivacyListener.toString() + "  " + activity.getClass().getName());
        // The privacy listener is stored synchronously, before initSdk is posted, so it is already
        // in place when the deferred initialization runs.
        AwSDK.awPrivacyListener = awPrivacyListener;
        // 初始化 sdk
        MainLooper.getInstance().post(() -> awSdkImpl.initSdk(activity));
    }

    /**
     * exit game
     */
    public void exit(Activity activity, ExitListener listener) {
        LogTool.w("aw_method");
        // Delegates directly without posting, so exitGame runs on the caller's thread.
        awSdkImpl.exitGame(activity, listener);
    }

    /**
     * execute executable command interface
     */
    public void exeCmd(String command, String data, ExeCmdListener listener) {
        LogTool.w("aw_method");
        // Goes straight to SdkRequests rather than through the bridge; the listener is passed on
        // and this method adds no readiness check.
        SdkRequests.exeCmd2(command, data, listener);
    }

    /**
     * AwAdListener 回调接口，用于监听广告事件的回调处理
     */
    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        AwSDK.awAdListener = awAdListener;
    }

    /**
     * set login listener
     */
    public void setLoginListener(LoginListener listener) {
        LogTool.w("aw_method");
        // Unlike most setters here, the login listener is handed to the bridge instead of being
        // assigned in this class.
        awSdkImpl.setLoginListener(listener);
    }

    /**
     * Log In
     */
    public void startLogin() {
        LogTool.w("aw_method");
        // Both flags are set before startLoginFlow so they are already in place when the flow
        // runs; startLogin and fastLogin differ only in GAME_IS_READY_FAST_LOGIN (false here, true
        // in fastLogin).
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = false;
        awSdkImpl.startLoginFlow();
    }

    /**
     * Fast log in
     */
    public void fastLogin() {
        LogTool.w("aw_method");
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = true;
        awSdkImpl.startLoginFlow();
    }

    /**
     * 进入游戏主界面时调用
     */
    public void enterGameMain() {
        LogTool.w("aw_method");
        // The no-argument form sends empty role name and level strings to the same notice call as
        // the two-argument form.
        NoticeDialog.gameStartNotice("", "");
    }

    /**
     * 进入游戏主界面时调用
     */
    public void enterGameMain(String roleName, String levelVal) {
        LogTool.w("aw_method");
        NoticeDialog.gameStartNotice(roleName, levelVal);
    }

    /**
     * Game Log
     *
     * @param reportData model class，@see GameReportData.
     */
    public void gameReport(GameReportData reportData) {
        LogTool.w("aw_method");
        awSdkImpl.reportGameData(reportData);
    }

    /**
     * Game Log
     * Usage: Ad Report
     *
     * @param data：model class，@see AdReportData.
     */
    public void adReport(AdReportData data) {
        LogTool.w("aw_method");
        awSdkImpl.reportAd(data);
    }

    /**
     * Game orders
     * Usage: Request Game Orders
     *
     * @param payData：model class，@see PayData.
     */
    public void pay(PayData payData) {
        LogTool.w("aw_method");
        // Debounce: a second pay call arriving within the window passed as 1000 to
        // ClickUtils.isFastClick is dropped with only a log line, and no PayListener callback is
        // made for it.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        // The order is handed to the bridge through a post, so pay returns before awSdkImpl.pay
        // starts.
        MainLooper.getInstance().post(() -> awSdkImpl.pay(payData));
    }

    /**
     * 查询订单状态，结果：0 失败或SDK未就绪，1 状态非0，2 其他
     */
    public void queryGameIndent(String indentId, GameIndentListener listener) {
        LogTool.w("aw_method");
        // Before the SDK reports ready, no request is sent and the listener gets 0 at once, on the
        // caller's thread.
        if (!SplashDialog.SDK_IS_READY) {
            listener.onResult(0);
            return;
        }
        // The listener is told the result through onResult only; a request failure of any kind
        // maps to 0.
        SdkRequests.queryGameIndent2(indentId, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onFail(ApiError error) {
                listener.onResult(0);
            }

            @Override
            public void onNext(IndentStatusBean bean) {
                // Runs the base listener's own handling first, then maps the response to a result
                // code.
                super.onNext(bean);
                if (bean != null) {
                    IndentStatusBean.DataBean data = bean.data;
                    // Result 1 needs a non-null bean, non-null data and a non-zero status; for
                    // example status 3 gives 1, while status 0, a null bean or null data all fall
                    // through to 2.
                    if (data != null && data.status != 0) {
                        listener.onResult(1);
                        return;
                    }
                }
                listener.onResult(2);
            }
        });
    }

    /**
     * set pay listener
     */
    public void setPayListener(PayListener listener) {
        LogTool.w("aw_method");
        // The pay listener, like the login listener, is kept by the bridge instead of in a field
        // of this class.
        awSdkImpl.setPayListener(listener);
    }

    /**
     * set game issued listener
     */
    public void setGameIssuedListener(GameIssuedListener gameIssuedListener) {
        LogTool.w("aw_method");
        AwSDK.gameIssuedListener = gameIssuedListener;
    }

    /**
     * set pay finish listener
     */
    public void setPayFinishListener(PayFinishListener listener) {
        LogTool.w("aw_method");
        mPayFinishListener = listener;
    }

    /**
     * @param reportGameId Report game single ID, ignored when null
     */
    public void setReportGameId(String reportGameId) {
        LogTool.w("aw_method reportGameId：" + reportGameId);
        // A null id is ignored and the previously stored REPORT_GAME_ID stays in effect; an empty
        // string is not filtered and replaces it.
        if (reportGameId == null) {
            return;
        }
        Constants.REPORT_GAME_ID = reportGameId;
    }

    /**
     * Show Switch Account popup window
     */
    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        // Shown directly on the caller's thread, without the post used by other UI calls.
        SwitchAccountDialog.show();
    }


    /**
     * Show agreement dialog
     */
    public void showAgreementDialog(String agreeUrl) {
        LogTool.w("aw_method");
        awSdkImpl.showAgreement(agreeUrl);
    }

    /**
     * Start SDK Initialization
     */
    public void initApplication(Application application) {
        LogTool.w("aw_method");
        // Application-level setup; it is separate from init, which needs an Activity and a privacy
        // listener.
        awSdkImpl.initApplication(application);
    }

    /**
     * Get the game exchange props
     */
    public void exchangeGameProp(String secretKey, String exchangeCode,
                                 ExchangeGamePropCallback exchangeGamePropCallback) {
        LogTool.w("aw_method");
        // The callback goes to the bridge with the call rather than being stored in
        // exchangeGamePropCallback.
        awSdkImpl.exchangeGameProp(secretKey, exchangeCode, exchangeGamePropCallback);
    }

    /**
     * save game user data
     */
    public void saveUserGameData(String userData, SaveUserGameDataCallback saveUserGameDataCallback) {
        LogTool.w("aw_method");
        awSdkImpl.saveUserGameData(userData, saveUserGameDataCallback);
    }

    /**
     * User query data
     */
    public void getUserGameData(GameUserDataCallback gameUserDataCallback) {
        LogTool.w("aw_method");
        // The callback is passed with the request, so each call can supply its own.
        awSdkImpl.getUserGameData(gameUserDataCallback);
    }

    /**
     * Get Game Configuration Data
     */
    public void getGameConfigData(String configId, GameConfigDataCallback gameConfigDataCallback) {
        LogTool.w("aw_method");
        awSdkImpl.getGameConfig(configId, gameConfigDataCallback);
    }

    /**
     * Save Game Configuration Data
     */
    public void saveGameConfigData(String configId, String configData) {
        LogTool.w("aw_method");
        // No callback is taken, so the caller is not told whether saving succeeded.
        awSdkImpl.saveGameConfig(configId, configData);
    }

    /**
     * Set token invalidation listener
     */
    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        // The listener is only stored here; nothing in this class invokes it.
        AwSDK.refreshTokenFailListener = refreshTokenFailListener;
    }

    // region SDK Life cycle

    // region MainActivity

    /**
     * Activity life cycle: onCreate
     *
     * @param activity AwSDK initialization context
     */
    public void onCreate(final Activity activity) {
        LogTool.v("aw_method");
        // onCreate attaches the Activity to the bridge; resetActivity uses setupActivity instead,
        // to swap the held Activity later.
        awSdkImpl.attachActivity(activity);
    }

    /**
     * onRestart and onStart both forward to onActivityStarted, so a restart followed by start
     * reaches that handler twice.
     */
    public void onRestart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityStarted(activity);
    }

    public void onResume(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityResume(activity);
    }

    public void onPause(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityPause(activity);
    }

    public void onStop(Activity activity) {
        LogTool.v("aw_method");
        // onStop is forwarded to onActivitySaved, the only stop-time hook the bridge receives from
        // this class.
        awSdkImpl.onActivitySaved(activity);
    }

    public void onDestroy(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityDestroy(activity);
    }

    public void onStart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityStarted(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogTool.w("aw_method");
        awSdkImpl.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        LogTool.v("aw_method");
        // Only the new Intent is passed on; the Activity is not, so the bridge must already hold
        // one from onCreate or resetActivity.
        awSdkImpl.setIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogTool.w("aw_method");
        awSdkImpl.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Permission results are forwarded unchanged, with the request code the game received.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        LogTool.w("aw_method");
        awSdkImpl.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    /**
     * Window focus changed
     *
     * @param hasFocus Whether the window has focus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Logged under its own tag with the focus value, unlike the other lifecycle methods.
        LogTool.v("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    /**
     * Replace the activity held by the SDK
     */
    public void resetActivity(Activity activity) {
        // Does no logging and no readiness check; it only replaces the Activity the bridge works
        // with.
        awSdkImpl.setupActivity(activity);
    }
    // endregion

    // region TouchWindow

    /**
     * Display floating window
     */
    public void showFloatBall() {
        LogTool.w("aw_method");
        // Posted so the floating window is shown after the current call returns; hintFloatBall
        // posts the matching hide call.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall2);
    }

    /**
     * Hide floating window
     */
    public void hintFloatBall() {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::hideFloatBall2);
    }
    // endregion

    // region other

    /**
     * WebView popup window
     * Usage: Open dynamic web page
     *
     * @param url Opens the web URL of the activity
     */
    public void showWebViewDialog(String url) {
        LogTool.w("aw_method");
        // The URL is passed through unchecked; the posted call runs later, with the value captured
        // now.
        MainLooper.getInstance().post(() -> awSdkImpl.showWebDialog2(url));
    }

    /**
     * Get channel ID
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        // Returns a fixed string, unlike getRealChannelId, which returns the value held in
        // ChannelManage.
        return "sdkaw";
    }

    /**
     * Get channel type
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        // Reads ChannelManage.channelType at call time, so the result depends on whether that
        // value has been filled in yet.
        return ChannelManage.channelType;
    }

    /**
     * exit account
     */
    public void logout() {
        LogTool.w("aw_method");
        // Delegates without a login check, unlike accountDelete.
        awSdkImpl.logout();
    }

    /**
     * 注销账号，未登录时不处理
     */
    public void accountDelete() {
        LogTool.w("aw_method");
        // Without a login the call returns silently and no dialog appears.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        MainLooper.getInstance().post(() -> new DeleteAccountTipDialog().show());
    }

    /**
     * Get the real distribution channel ID number
     *
     * @return real distribution channel ID number
     */
    public String getRealChannelId() {
        LogTool.w("aw_method");
        // Returns ChannelManage.channelId as currently stored, which may differ from the fixed
        // getChannelId value.
        return ChannelManage.channelId;
    }

    /**
     * Share images
     */
    public void shareDY(ArrayList<String> imgSrc, int type) {
        LogTool.w("aw_method");
        // The list and type are captured and handed to showImages in a posted call; the list is
        // not copied here.
        MainLooper.getInstance().post(() -> awSdkImpl.showImages(imgSrc, type));
    }

    /**
     * Whether the device is an emulator
     */
    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        // Returns synchronously from the bridge, not through a post.
        return awSdkImpl.isEmulator(activity);
    }

    /**
     * Bind WeChat
     */
    public void bindWeChat(BindWeChatListener listener) {
        LogTool.w("aw_method");
        // The listener is stored before the guards, so it replaces the previous one even when the
        // call returns early.
        bindWeChatListener = listener;
        // Before the SDK is ready the user gets a toast and the listener is not called.
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        // When no one is logged in the call ends silently.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        // With an empty WX_APP_ID the authorization goes through the SdkRequests channel request
        // using mActivity; otherwise WeChatHelper starts it directly.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToChannel(mActivity, "authorize", "weixin");
        } else {
            WeChatHelper.startShareAuth();
        }
    }

    /**
     * subscribe message
     */
    public void setSubscriptionListener(SubscriptionListener listener) {
        LogTool.w("aw_method");
        subscriptionListener = listener;
    }

    /**
     * set user auth listener
     */
    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        AwSDK.userAuthListener = userAuthListener;
    }

    /**
     * show privacyDialog
     */
    public void showPrivacyDialog() {
        MainLooper.getInstance().post(() -> {
            // Reads the cached SDK config at run time; if none is cached yet the dialog is not
            // shown.
            SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
            if (Kits.Empty.check(sdkConfig)) {
                return;
            }
            // Sets localShowPrivacy on the cached config object before it is handed to
            // FirstStartDialog, with mActivity as the host.
            sdkConfig.localShowPrivacy = true;
            FirstStartDialog.show(mActivity, sdkConfig);
        });
    }
    // endregion
    // endregion

    // region SigmobAd && GromoreAd

    /**
     * Incentive Video Pull
     */
    public void loadAd(Activity activity, String location, String clickId, String callBackInfo, String mOpenID) {
        LogTool.w("aw_method", location);
        // adPlatform 0 selects RewardAdPresent; any other value selects SigmobRewardAdPresent.
        if (AdPresent.adPlatform == 0) {
            // loadAd passes true as the fourth argument; showAd calls the same method with false,
            // which is the only difference between the two.
            RewardAdPresent.loadAd(activity, location, clickId, true, callBackInfo, mOpenID);
        } else {
            SigmobRewardAdPresent.loadAd(activity, location, clickId, true, callBackInfo, mOpenID);
        }
    }

    /**
     * 激励视频展现
     */
    public void showAd(Activity activity, String location, String clickId, String callBackInfo, String mOpenID) {
        LogTool.w("aw_method", location);
        if (AdPresent.adPlatform == 0) {
            // Same presenter choice as loadAd, with false as the fourth argument.
            RewardAdPresent.loadAd(activity, location, clickId, false, callBackInfo, mOpenID);
        } else {
            SigmobRewardAdPresent.loadAd(activity, location, clickId, false, callBackInfo, mOpenID);
        }
    }

    /**
     * 全屏视频加载
     */
    public void loadFullScreenAd(Activity activity, String location, String clickId, String callBackInfo) {
        LogTool.w("aw_method", location);
        if (AdPresent.adPlatform == 0) {
            // Same pattern for full-screen ads: true here, false in showFullScreenAd, with
            // adPlatform 0 selecting FullScreenAdPresent.
            FullScreenAdPresent.loadAd(activity, location, clickId, true, callBackInfo);
        } else {
            SigmobFullScreenAdPresent.loadAd(activity, location, clickId, true, callBackInfo);
        }
    }

    /**
     * 全屏视频展现
     */
    public void showFullScreenAd(Activity activity, String location, String clickId, String callBackInfo) {
        LogTool.w("aw_method", location);
        if (AdPresent.adPlatform == 0) {
            FullScreenAdPresent.loadAd(activity, location, clickId, false, callBackInfo);
        } else {
            SigmobFullScreenAdPresent.loadAd(activity, location, clickId, false, callBackInfo);
        }
    }

    /**
     * Banner广告展现
     */
    public void showBannerAd(Activity activity, String location, String clickId, String callBackInfo) {
        LogTool.w("aw_method", location);
        if (AdPresent.adPlatform == 0) {
            // Banner display passes false; there is no public banner preload variant in this
            // class.
            BannerAdPresent.loadAd(activity, location, clickId, false, callBackInfo);
        } else {
            SigmobBannerAdPresent.loadAd(activity, location, clickId, false, callBackInfo);
        }
    }

    /**
     * 隐藏Banner广告
     */
    public void hideBannerAd() {
        LogTool.w("aw_method");
        if (AdPresent.adPlatform == 0) {
            // Hiding and removing both follow adPlatform, so changing it between show and hide
            // sends the hide to the other presenter.
            BannerAdPresent.hideBanner();
        } else {
            SigmobBannerAdPresent.hideBanner();
        }
    }

    /**
     * 移除Banner广告
     */
    public void removeBannerAd() {
        LogTool.w("aw_method");
        if (AdPresent.adPlatform == 0) {
            BannerAdPresent.resetAd();
        } else {
            SigmobBannerAdPresent.resetAd();
        }
    }
    // endregion

    // region WeChat

    /**
     * 社区检测vip状态
     */
    public void getCommunityVipInfo(CommunityVipInfoCallBack communityVipInfoCallBack) {
        LogTool.w("aw_method");
        // The callback is stored in the static field because queryCommunityVipInfo takes none; a
        // second call before the reply replaces the first callback.
        AwSDK.communityVipInfoCallBack = communityVipInfoCallBack;
        SdkRequests.queryCommunityVipInfo();
    }

    /**
     * 启动微信小程序
     */
    public void startMiniProgram(String userName, String path, int type) {
        LogTool.w("aw_method", "userName:" + userName + ",path:" + path + ",type:" + type);
        // All checks run inside the posted task, so login state and WX_APP_ID are read when it
        // runs, not when the method is called.
        MainLooper.getInstance().post(() -> {
            // No login means the task ends silently.
            if (LoginPresent.isNoLogin()) {
                return;
            }
            // An empty userName or path shows a toast and nothing is launched.
            if (Kits.Empty.check(userName) || Kits.Empty.check(path)) {
                ToastUtil.toast("参数错误");
                return;
            }
            // With an empty WX_APP_ID the launch goes through SdkRequests.startShare with
            // mActivity; otherwise WeChatHelper opens the mini program directly.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                SdkRequests.startShare(mActivity, "start_mini_program", "weixin", null, userName, path, type);
            } else {
                WeChatHelper.launchMiniProgram(userName, path, type);
            }
        });
    }


    /**
     * 新--设置微信分享回调
     */
    public void setShareAPIListener(ShareAPIListener listener) {
        LogTool.w("aw_method");
        shareAPIListener = listener;
    }

    /**
     * Stores the callback and, if extra share info is already held, delivers it at once.
     */
    public void setShareExtraInfoCallBack(ShareExtraInfoCallBack shareExtraInfoCallBack) {
        LogTool.w("aw_method");
        AwSDK.shareExtraInfoCallBack = shareExtraInfoCallBack;
        // Reads the field rather than the parameter; if SHARE_EXTRA is already non-empty, a
        // callback registered late still receives it, and a null callback simply clears the field.
        if (!Kits.Empty.check(Constants.SHARE_EXTRA) && AwSDK.shareExtraInfoCallBack != null) {
            AwSDK.shareExtraInfoCallBack.onSuccessResult(Constants.SHARE_EXTRA);
        }
    }

    public void setShareResultListener(ShareResultListener shareResultListener) {
        LogTool.w("aw_method");
        AwSDK.shareResultListener = shareResultListener;
    }

    /**
     * 扫码登录
     */
    public void scanLogin() {
        // Starts scanning directly, with no logging, login or readiness check here.
        ScanPresent.startScan();
    }


    /**
     * 新 -- 文本分享
     */
    public void shareText(Activity activity, ShareInfoBean shareBean) {
        LogTool.w("aw_method");
        // Until ApiClients.api is set, the share is dropped after a log line and no share listener
        // is called; the other share methods use the same guard.
        if (Kits.Empty.check(ApiClients.api)) {
            LogTool.w("Api待初始化");
            return;
        }
        awSdkImpl.shareText(activity, shareBean);
    }

    /**
     * 新 -- 图片分享
     */
    public void sharePicture(Activity activity, ShareInfoBean shareBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(ApiClients.api)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.sharePicture(activity, shareBean);
    }

    /**
     * 新 -- 视频分享
     */
    public void shareVideo(Activity activity, ShareInfoBean shareBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(ApiClients.api)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareVideo(activity, shareBean);
    }


    /**
     * 新 -- 链接分享
     */
    public void shareUrl(Activity activity, ShareInfoBean shareBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(ApiClients.api)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareUrl(activity, shareBean);
    }


    /**
     * 新 -- 多图分享
     */
    public void shareMultiPic(Activity activity, ShareInfoBean shareBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(ApiClients.api)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareMultiPic(activity, shareBean);
    }

    /**
     * 新 -- 社交圈分享
     */
    public void shareSuperGroup(Activity activity, ShareInfoBean shareBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(ApiClients.api)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareSuperGroup(activity, shareBean);
    }

    /**
     * 设置设备码回调
     */
    public void setDeviceCodeCallback(DeviceCodeCallback deviceCodeCallback) {
        // Only stores the callback; unlike the other setters it logs nothing.
        AwSDK.deviceCodeCallback = deviceCodeCallback;
    }

    /**
     * 提交工单回调接口
     */
    public void setFeedbackListener(FeedbackListener listener) {
        LogTool.w("aw_method");
        feedbackListener = listener;
    }

    /**
     * 版本更新回调
     */
    public void setVersionUpdateCallBack(VersionUpdateCallBack versionUpdateCallBack) {
        LogTool.w("aw_method");
        // Only stored here; the update check that uses it is not started by this method.
        AwSDK.versionUpdateCallBack = versionUpdateCallBack;
    }

    /**
     * 用户终止合约通知
     *
     * @param platformId 支付方配置
     */
    public void termination(String platformId) {
        LogTool.w("aw_method");
        // Posted, so the request is sent after termination returns; no callback reports the
        // outcome.
        MainLooper.getInstance().post(() -> SdkRequests.terminateContract(platformId));
    }
}
