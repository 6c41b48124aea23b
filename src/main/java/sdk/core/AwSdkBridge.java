/*
 * Connects a host game's Android application and activity lifecycle to the SDK's shared static
 * state. It stores the application, the current activity and its decor view in AwSDK fields, and
 * loads the app id, key and server settings into Constants. It also forwards pause, resume,
 * destroy, activity-result and permission callbacks to presenters, dialogs and the float ball.
 * initApplication, called directly or through initSdk, must run before activity-level calls,
 * because it fills Constants and starts storage, API clients and the crash handler. Game-facing
 * calls such as pay, share, report and save or get data delegate to SdkRequests, SharePresent or
 * SocketMessageHandler. Where there is a callback, it is first stored in a static AwSDK field so a
 * later reply can reach it.
 */
package sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.aw.mmkv.MMKV;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.SaveUserGameDataCallback;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.dialog.ExitGameDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.ScanPresent;
import com.beldano.sdk.ui.present.SharePresent;
import com.beldano.sdk.ui.present.SinaSharePresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sdk.request.ApiClients;
import app.sdk.request.SdkRequests;
import request.SdkStarter;
import app.socket.SocketMessageHandler;
import app.ui.ForegroundTracker;
import app.ui.KeyboardHeightWatcher;
import preview.ImagePreview;
import wxpay.RechargeCallbackRegistry;

public class AwSdkBridge {
    /**
     * Single-method callback that receives a string payload; the instance registered through
     * setStringListener is kept in the static listener field.
     */
    public interface StringListener {
        void onResult(String payload);
    }

    /**
     * Guard for initSdk: it is set on the first call and not cleared in this class, so a later
     * initSdk with a recreated activity returns at once; attachActivity or setupActivity handle
     * that case.
     */
    public static volatile boolean activityInitialized;
    public static volatile StringListener listener;
    /**
     * The override values only take effect if set before initApplication runs. When overrideAppId
     * is non-empty, all five replace the manifest meta-data together, so a null overrideAppKey
     * also replaces the manifest key.
     */
    public static String overrideAppId;
    public static String overrideAppKey;
    public static String overrideSwitchIp;
    public static boolean overrideLandscape;
    public static String overrideServerType;
    /**
     * Pending WebView file-chooser callback; onActivityResult with request code 111 hands it the
     * chosen URIs and then sets it back to null, so each chooser session is answered once.
     */
    public static ValueCallback<Uri[]> filePathCallback;

    /**
     * Guard for initApplication; the WebView data-directory step above the check still runs on
     * every call.
     */
    public static volatile boolean initialized;
    /**
     * One tracker instance per bridge, registered on the Application; attachActivity and
     * onActivityDestroy unregister and register this same instance, so it is never added twice.
     */
    public final ForegroundTracker lifecycleCallbacks = new ForegroundTracker();

    /**
     * Picks the storage root under the app's files directory, logging whether it exists and the
     * AW_APP_ID meta-data, then passes it to MMKV.b; initApplication calls this before Constants
     * are loaded.
     */
    public static void initStorage(Application application) {
        String rootDir = application.getFilesDir().getAbsolutePath();
        final boolean originExists = fileExists(rootDir);
        LogTool.e("mmkvOrigin:" + rootDir + "，exists:" + originExists);
        String mmkvRoot = application.getFilesDir().getAbsolutePath();
        LogTool.e(mmkvRoot + "，exists:" + fileExists(mmkvRoot));
        String appId = Kits.Package.getAppMetaData("AW_APP_ID");
        LogTool.e("appId:" + appId);
        if (appId.equals("")) {
            rootDir = mmkvRoot;
        } else if (!originExists) {
            rootDir = mmkvRoot;
        }
        MMKV.b(rootDir);
    }

    /**
     * On Android P and later, with PermissionsUtil.hasPermission set, a process other than the
     * main package process gets its own WebView data directory suffix. Android does not allow
     * separate processes to share one WebView data directory, and the suffix must be set before
     * any WebView is created in that process.
     */
    public void initApplication(Application mApplication) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && PermissionsUtil.hasPermission) {
            String processName = Kits.Package.getProcessName(mApplication);
            if (!mApplication.getPackageName().equals(processName)) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
        if (initialized) return;
        initialized = true;
        AwSDK.mApplication = mApplication;
        ChannelManage.init();
        // For the baidu channel, the native library is loaded before initBaidu so it is already in
        // memory when the channel setup runs.
        if (ChannelManage.channelType.equals("baidu")) {
            System.loadLibrary("msaoaidsec");
            ChannelManage.initBaidu();
        }
        // 初始化mmkv缓存数据
        initStorage(mApplication);
        mApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Manifest meta-data provides the defaults; a non-empty overrideAppId then replaces all
        // five settings, including IS_LANDSCAPE, which has no meta-data source here.
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP");
        Constants.SERVER_TYPE = Kits.Package.getAppMetaData("AW_SERVER_TYPE");
        if (!TextUtils.isEmpty(overrideAppId)) {
            Constants.APP_ID = overrideAppId;
            Constants.APP_KEY = overrideAppKey;
            Constants.IS_SWITCH_IP = overrideSwitchIp;
            Constants.IS_LANDSCAPE = overrideLandscape;
            Constants.SERVER_TYPE = overrideServerType;
        }
        String deviceInfo = "";
        if (!Kits.Empty.check(Constants.SERVER_TYPE)) {
            switch (Constants.SERVER_TYPE) {
                case "1":
                    deviceInfo = "";
                    break;
                case "2":
                    deviceInfo = "";
                    break;
                default:
                    deviceInfo = "";
                    break;
            }
        }
        deviceInfo = deviceInfo + "";
        LogTool.e(deviceInfo + Constants.IS_SWITCH_IP + "，APP_ID:" + Constants.APP_ID +
                "，APP_KEY:" + Constants.APP_KEY + "，CHANNEL_ID:" + ChannelManage.channelId);
        // These steps run after Constants are final, so device ids, API clients, the crash
        // handler, the starter and the startup report all see the chosen app id, key and server
        // type.
        DeviceCodePresent.createRandomCustomId();
        DeviceCodePresent.createRandomOAId();
        ApiClients.init();
        CrashHandler.getInstance().init();
        SdkStarter.start();
        PermissionsUtil.eventStartUpReport();
    }

    /**
     * Used when the host activity is recreated. Unregistering first means the tracker is
     * registered exactly once, whether or not onActivityDestroy already removed it.
     */
    public void attachActivity(Activity mActivity) {
        // onActivityDestroy unregisters the tracker, so a recreated activity registers it again (once).
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        mActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AwSDK.mActivity = mActivity;
        // The decor view becomes the parent layout the SDK attaches its views to, so it must
        // belong to the activity currently on screen.
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        initActivityViews(mActivity);
        // Clearing floatBall before init means init starts without the ball built for the previous
        // activity.
        FloatBallHelper.get().floatBall = null;
        FloatBallHelper.get().init();
        DockingView.showDockHint();
    }

    public void logout() {
        SdkRequests.logout2(4);
    }

    /**
     * Dialogs hidden here are shown again by onWindowFocusChanged when the window regains focus.
     */
    public void onActivityPause(Activity activity) {
        ChannelManage.onPause(activity);
        DialogManage.hintAllDialog();
    }

    /**
     * If the user is marked as logged in and cached user info exists, the host is notified at once
     * with code 0 and no login UI appears. If either check fails, startLogin is posted to the main
     * looper.
     */
    public void startLoginFlow() {
        if (LoginPresent.isLogged) {
            LoginResultBean.DataBean loginData = MMKVUtils.getUserInfo();
            if (loginData != null) {
                AwSDKNotifier.notifyUserInfo(loginData, 0);
                return;
            }
        }
        MainLooper.getInstance().post(LoginPresent::startLogin);
    }

    /**
     * The pending-payment query waits 3500 ms and is skipped if ApiClients.baseUrl is still empty
     * by then. For example, a resume before the API base URL has been set does not query; a resume
     * after it has been set queries 3.5 seconds later.
     */
    public void onActivityResume(Activity activity) {
        SystemBarUtil.hideAllBottomUIMenu(activity);
        ChannelManage.onResume(activity);
        SharePresent.onResume(activity);
        MainLooper.getInstance().postDelayed(() -> {
            if (Kits.Empty.check(ApiClients.baseUrl)) return;
            QueryPayIndentDialog.queryLocalPayIndent();
        }, 3500);
    }

    /**
     * Per-activity setup shared by initSdk and attachActivity; the keyboard watcher ignores the
     * reported height and re-hides the bottom system UI on every change.
     */
    public final void initActivityViews(Activity activity) {
        DockingView.showServerTypeHint();
        ImagePreview.init(activity);
        RechargeCallbackRegistry.register(activity);
        KeyboardHeightWatcher.register(activity, (height) -> {
            SystemBarUtil.hideAllBottomUIMenu(activity);
        });
    }

    /**
     * Same effect as attachActivity with the initActivityViews steps written inline, but it does
     * not touch the lifecycle tracker, so it fits when the tracker is still registered.
     */
    public void setupActivity(Activity mActivity) {
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        DockingView.showServerTypeHint();
        ImagePreview.init(mActivity);
        RechargeCallbackRegistry.register(mActivity);
        KeyboardHeightWatcher.register(mActivity, (height) -> {
            SystemBarUtil.hideAllBottomUIMenu(mActivity);
        });
        FloatBallHelper.get().floatBall = null;
        FloatBallHelper.get().init();
        DockingView.showDockHint();
    }

    /**
     * Closes the socket, dismisses dialogs and finishes the float ball before removing the
     * tracker. attachActivity must run for a new activity to register the tracker again.
     * AwSDK.mApplication is null if initApplication never ran, and any exception while
     * unregistering is only logged.
     */
    public void onActivityDestroy(Activity activity) {
        SocketMessageHandler.closeSocket();
        DialogManage.dismissAllDialog();
        FloatBallHelper.get().finishFloatBall();
        try {
            Application application = AwSDK.mApplication;
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    /**
     * Clears isGameClose before showing; hideFloatBall2 sets it back to true, so the flag records
     * whether the game last hid the ball.
     */
    public void showFloatBall2() {
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    /**
     * A null bean or empty type is logged and dropped without calling shareAPIListener, unlike a
     * denied permission in the other share methods, which reports 0.
     */
    public void shareUrl(Activity activity, ShareInfoBean bean) {
        if (Kits.Empty.check(bean)) {
            LogTool.e("");
            return;
        }
        if (Kits.Empty.check(bean.type)) {
            LogTool.e("");
            return;
        }
        SharePresent.shareUrl(activity, bean);
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE first. Any grant, even partial, since isAll is not checked,
     * starts the video share. A denial reports 0 to shareAPIListener when one is set.
     */
    public void shareVideo(Activity activity, ShareInfoBean bean) {
        if (Kits.Empty.check(bean)) {
            LogTool.e("");
            return;
        }
        if (Kits.Empty.check(bean.type)) {
            LogTool.e("");
            return;
        }
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        SharePresent.shareVideo(activity, bean);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (AwSDK.shareAPIListener != null) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }

    /**
     * No bean or type checks here; null handling is left to SharePresent.shareText.
     */
    public void shareText(Activity activity, ShareInfoBean bean) {
        SharePresent.shareText(activity, bean);
    }

    /**
     * The url is first converted by FloatBallHelper.getUrl with true; if the result is empty, no
     * dialog is shown.
     */
    public void showWebDialog2(String url) {
        String newUrl = FloatBallHelper.getUrl(url, true);
        if (!Kits.Empty.check(newUrl)) {
            FloatBallHelper.get().showWebDialog(newUrl);
        }
    }

    /**
     * Same validation and storage-permission flow as shareVideo, ending in
     * SharePresent.shareSuperGroup.
     */
    public void shareSuperGroup(Activity activity, ShareInfoBean bean) {
        if (Kits.Empty.check(bean)) {
            LogTool.e("");
            return;
        }
        if (Kits.Empty.check(bean.type)) {
            LogTool.e("");
            return;
        }
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        SharePresent.shareSuperGroup(activity, bean);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (AwSDK.shareAPIListener != null) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }

    /**
     * An empty PAY_TYPE_LIST means the SDK config has not been loaded, so the config-reload dialog
     * is shown instead of paying. Next, a user who is not logged in stops the call. Only then is
     * the request posted to the main looper: subscription goods go to applyContract2, everything
     * else to payConfig.
     */
    public void pay(PayData bean) {
        if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
            RegainSdkConfigDialog.show();
            return;
        }
        if (LoginPresent.isNoLogin()) return;
        MainLooper.getInstance().post(() -> {
            if (bean.isSubscriptionGood) {
                SdkRequests.applyContract2(bean);
            } else {
                SdkRequests.payConfig(bean);
            }
        });
    }

    public boolean isEmulator(Activity activity) {
        return EmulatorDetectUtil.a(activity);
    }

    /**
     * Only the exact keys PRIVACY, AGREEMENT and CHILDREN open a dialog, shown on AwSDK.mActivity;
     * any other value, or an empty one, is ignored.
     */
    public void showAgreement(String url) {
        if (!Kits.Empty.check(url)) {
            switch (url) {
                case "PRIVACY":
                    AgreementDialog.show(AwSDK.mActivity, Constants.PRIVACY_URL);
                    break;
                case "AGREEMENT":
                    AgreementDialog.show(AwSDK.mActivity, Constants.AGREEMENT_URL);
                    break;
                case "CHILDREN":
                    AgreementDialog.show(AwSDK.mActivity, Constants.CHILDREN_URL);
                    break;
            }
        }
    }

    /**
     * With neither a bitmap nor a file on the bean, the picture is shared by URL; if either is
     * set, the local image is shared. No storage permission is requested on this path.
     */
    public void sharePicture(Activity activity, ShareInfoBean bean) {
        if (Kits.Empty.check(bean)) {
            LogTool.e("");
            return;
        }
        if (Kits.Empty.check(bean.type)) {
            LogTool.e("");
            return;
        }
        if (bean.bmp == null && bean.file == null) {
            SharePresent.sharePictureUrl(activity, bean);
        } else {
            SharePresent.sharePicture(activity, bean);
        }
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Only one login listener is kept; a later call replaces the earlier one.
     */
    public void setLoginListener(LoginListener mLoginListener) {
        AwSDK.mLoginListener = mLoginListener;
    }

    public void setPayListener(PayListener mPayListener) {
        AwSDK.mPayListener = mPayListener;
    }

    /**
     * One-time activity entry point. It calls initApplication, which has its own guard, then sets
     * IS_LANDSCAPE from the actual screen, overriding any overrideLandscape value. It then sets up
     * views, records the app_init event, and fetches the SDK config 1000 ms later on the main
     * looper.
     */
    public void initSdk(Activity mActivity) {
        if (activityInitialized) return;
        activityInitialized = true;
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        initApplication(mActivity.getApplication());
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(mActivity);
        initActivityViews(mActivity);
        MMKVUtils.saveEventData("app_init");
        MainLooper.getInstance().postDelayed(() -> SDKConfigPresent.getSdkConfig(false, null), 1000);
    }

    /**
     * The exit dialog is created and shown on the main looper, so this may be called from any
     * thread.
     */
    public void exitGame(Activity activity, ExitListener mExitListener) {
        MainLooper.getInstance().post(() -> new ExitGameDialog().show(activity, mExitListener));
    }

    /**
     * Ignored until an activity has been stored by initSdk, attachActivity or setupActivity.
     */
    public void setIntent(Intent intent) {
        if (AwSDK.mActivity != null) {
            AwSDK.mActivity.setIntent(intent);
        }
    }

    /**
     * The host activity must forward its permission results here, or the XXPermissions requests
     * made by the share methods never get their callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XXPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * WebViewServicePresent sees every result first; then exactly one branch below handles the
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebViewServicePresent.onActivityResult(requestCode, resultCode, data);
        // Returning from the unknown-sources settings screen re-checks the activity, the stored
        // APK path and the file's integrity before installing. On Android O and later, it installs
        // only if the package manager reports that installs are allowed.
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {//安装未知来源APP关闭返回时候回调
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apkFilePath = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apkFilePath)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }
            // 检查下载的文件是否损坏了，文件损坏时，在安装时可能出现问题
            if (!InstallApkUtil.apkIsIntact(activity, apkFilePath)) return;
            File updateFile = new File(apkFilePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.getPackageManager().canRequestPackageInstalls()) {
                    InstallApkUtil.installApk(activity, updateFile);
                }
                LogTool.e("没有安装未知来源应用权限");
            } else {
                InstallApkUtil.installApk(activity, updateFile);
            }
            return;
        } else if (requestCode == ScanPresent.REQUEST_CODE_SCAN) {
            ScanPresent.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 111) {
            Uri[] results = null;
            String dataString = null;
            if (data != null) {
                dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
            return;
        } else if (SinaSharePresent.mWBAPI != null) {
            SinaSharePresent.mWBAPI.authorizeCallback(AwSDK.mActivity, requestCode, resultCode, data);
            if (SinaSharePresent.wbShareCallback != null) {
                SinaSharePresent.mWBAPI.doResultIntent(data, SinaSharePresent.wbShareCallback);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The focus flag is set on both gain and loss. Only a gain shows the dialogs hidden in
     * onActivityPause and hides the bottom UI again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            DialogManage.showAllDialog();
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    /**
     * Ad reports are dropped without notice unless the server config enabled client ad reporting.
     */
    public void reportAd(AdReportData bean) {
        if (SDKConfigPresent.IS_CLIENT_AD_REPORT) {
            SocketMessageHandler.reportAd(bean);
        }
    }

    /**
     * When IS_ROLE_REPORT is on, serverId and roleId are blanked before sending; the event is sent
     * in either case.
     */
    public void reportGameData(GameReportData bean) {
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            bean.serverId = "";
            bean.roleId = "";
        }
        SocketMessageHandler.reportGameEvent(bean);
    }

    /**
     * The callback sits in a single static slot, so a second save started before the first reply
     * replaces the first callback; the same holds for the get, config and exchange calls below.
     */
    public void saveUserGameData(String playerId, SaveUserGameDataCallback mSaveUserInfoCallback) {
        AwSDK.saveUserGameDataCallback = mSaveUserInfoCallback;
        SocketMessageHandler.saveUserInfo(playerId);
    }

    public void getUserGameData(GameUserDataCallback mGetUserInfoCallback) {
        AwSDK.gameUserDataCallback = mGetUserInfoCallback;
        SocketMessageHandler.requestGameUserInfo();
    }

    /**
     * No callback is registered for saving a config value; the request goes straight to the socket
     * handler.
     */
    public void saveGameConfig(String key, String value) {
        SocketMessageHandler.saveGameConfig(key, value);
    }

    public void getGameConfig(String key, GameConfigDataCallback mGetGameConfigCallback) {
        AwSDK.gameConfigDataCallback = mGetGameConfigCallback;
        SocketMessageHandler.requestGameConfig(key);
    }

    public void exchangeGameProp(String exchangeId, String exchangeType, ExchangeGamePropCallback mExchangeGamePropCallback) {
        AwSDK.exchangeGamePropCallback = mExchangeGamePropCallback;
        SocketMessageHandler.exchangeProp(exchangeId, exchangeType);
    }

    public void hideFloatBall2() {
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    /**
     * Does nothing unless ImagePreview.enabled is set; position is passed through unchanged as the
     * starting index.
     */
    public void showImages(ArrayList<String> urls, int position) {
        if (ImagePreview.enabled) {
            ImagePreview.show(urls, position);
        }
    }

    /**
     * Same validation and storage-permission flow as shareVideo, ending in
     * SharePresent.shareMultiPic.
     */
    public void shareMultiPic(Activity activity, ShareInfoBean bean) {
        if (Kits.Empty.check(bean)) {
            LogTool.e("");
            return;
        }
        if (Kits.Empty.check(bean.type)) {
            LogTool.e("");
            return;
        }
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        SharePresent.shareMultiPic(activity, bean);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (AwSDK.shareAPIListener != null) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaved(Activity activity) {
    }

    /**
     * Replaces any earlier listener; the field is volatile, so a value set on one thread is
     * visible to the others.
     */
    public static void setStringListener(StringListener value) {
        listener = value;
    }
}
