/*
 * Runs the SDK's startup gate: initPermission asks the server for a pre-login notice and, unless
 * that notice blocks startup, hands off to getPermission. getPermission decides whether to ask the
 * user for runtime permissions, and each of its outcomes ends in startSplash. startSplash starts
 * the tracking and ad SDKs and then shows the splash screen. A refusal is persisted through
 * MMKVUtils, so later launches skip the prompt and go straight to startSplash(false).
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;

import app.sdk.request.SdkRequests;
import app.socket.SocketMessageHandler;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.ui.dialog.ExitDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.present.ad.AdPresent;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.util.List;

import http.ApiError;

/**
 * 请求权限工具类
 */
public class PermissionsUtil {

    /**
     * Set to true at the start of startSplash, whichever value of isGranted was passed.
     */
    public static boolean hasPermission;

    /**
     * Records the startup event with first_startup = 1 only while MMKVUtils still reports a first
     * start, then clears that flag, so every later call records 0.
     */
    public static void eventStartUpReport() {
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = Constants.EventKey.SYS_STARTUP;
        bean.properties.put("first_startup", MMKVUtils.isNeedFirstStartReport() ? 1 : 0);
        MMKVUtils.saveEventData(bean);
        MMKVUtils.setNoFirstStartReport();
    }

    //需要动态申请的权限
    public static String[] PERMISSIONS_ALL = {};

    /**
     * Returns without starting anything only while the runtime prompt is pending; the callback
     * then calls startSplash once the user answers.
     */
    private static void getPermission(Activity activity) {

        // A refusal stored on an earlier launch skips the prompt for good, since nothing here
        // clears the stored refusal.
        if (MMKVUtils.isRejectPermission()) {
            //权限被拒绝了，不必再弹窗申请了
            startSplash(false);
            return;
        }

        // Only the "tencent" channel fills PERMISSIONS_ALL; because the field is static, the
        // storage permission stays in it for later calls too.
        if (ChannelManage.channelType.equals("tencent")) {
            PERMISSIONS_ALL = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // With no permissions to request, startup goes on as if all were granted.
        if (Kits.Empty.check(PERMISSIONS_ALL)) {
            startSplash(true);
            return;
        }

        // Only one of the two callbacks runs, so startSplash is called once per prompt.
        XXPermissions.with(activity)
                .permission(PERMISSIONS_ALL)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        startSplash(true);
                        MMKVUtils.saveEventData(Constants.EventKey.APP_AUTHORIZATION_REQUEST_AGREE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        startSplash(false);
                        MMKVUtils.saveEventData(Constants.EventKey.APP_AUTHORIZATION_REQUEST_REFUSE);
                        // Persists the refusal that the check at the start of getPermission reads
                        // on later launches.
                        MMKVUtils.setRejectPermission();
                    }
                });
    }

    /**
     * Callers enter here: a failed request, a missing notice, or any notice_type other than 1 all
     * lead to getPermission.
     */
    public static void initPermission(final Activity activity) {
        SdkRequests.queryNoticeBeforeLogin(new BaseHttpListener<NoticeBeforeLoginBean>() {
            @Override
            public void onFail(ApiError error) {
                super.handleFail(error, false);
                PermissionsUtil.getPermission(activity);
            }

            @Override
            public void onNext(NoticeBeforeLoginBean bean) {
                super.onNext(bean);

                // A null body or null data (no notice set) goes on to permissions, as a failure does.
                if (bean == null || bean.data == null) {
                    PermissionsUtil.getPermission(activity);
                    return;
                }
                // notice_type 1 shows the exit dialog and never reaches getPermission, so
                // startSplash is not called on this path.
                if (bean.data.notice_type == 1) {
                    new ExitDialog().show(bean.data.title, bean.data.content);
                } else {
                    PermissionsUtil.getPermission(activity);
                }
            }
        });
    }

    /**
     * 启动闪屏
     */
    public static void startSplash(boolean isGranted) {
        // The same startup sequence runs for both values of isGranted; the parameter is not read
        // in this body.
        hasPermission = true;
        // Read again on every call, so Constants.INVITE_ID always holds the current asset value.
        Constants.INVITE_ID = AssetsUtil.getValue(AwSDK.mApplication, "inviteId");
        AwSDKNotifier.notifyAwPrivacy(true);

        // The advertising id is fetched on a network thread, so Constants.ADID may still be unset
        // while the SDK setup below runs.
        AppExecutors.getInstance().networkIO().execute(() -> {
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
            LogTool.e("adid:" + Constants.ADID);
            // An empty id, or one that begins with eight zeros, is stored as an empty string.
            if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")) {
                Constants.ADID = "";
            }
        });

        DeviceCodePresent.initOAId(AwSDK.mActivity);

        // 初始化广告
        AdPresent.init();

        // 初始化一键登录
        PhoneOneKeyLoginPresent.init();

        // 初始化穿山甲
        ChannelManage.initTouTiao();
        ChannelManage.initKs();

        //初始化广点通
        if (!Constants.IS_YLH_PACKAGE) {
            // The Tencent SDK is skipped when IS_YLH_PACKAGE is set.
            ChannelManage.initTencent();
        }

        // 获取百度广告权限
        ChannelManage.handleBaiduPermission();

        // 发送激活
        MainLooper.getInstance().postDelayed(ChannelManage::activateReport, 1000);
        // 上报激活
        SocketMessageHandler.reportActive();

        // 启动闪屏
        SplashDialog.startSplash();
    }
}
