/*
 * Starts one of two ad SDKs with an app id read from manifest metadata and reports the result to
 * AwSDK.awAdListener. The "advertiser" entry of Constants.CONFIG_AD_IDS chooses the SDK.
 * initAndLoad is the entry point: once AD_INIT_IS_SUCCESS is set it only reports success,
 * otherwise it hands off to initGromore or initToBid. Each path sets the shared flag in its
 * success callback and, when a scene id was given, loads the requested ad type (1 reward, 2 full
 * screen, 3 banner) through the matching present class. init() passes an empty scene id, so it
 * starts the SDK without loading anything.
 */
package com.beldano.sdk.ui.present.ad;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobBannerAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobFullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobRewardAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.BannerAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.FullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.RewardAdPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.windmill.sdk.WMNetworkInitListener;
import com.windmill.sdk.WindMillAd;

import java.util.Objects;

/**
 * 描述: 广告管理器
 */
public class AdPresent {

    /**
     * Shared with the load classes. SigmobBannerAdPresent.loadAd, for example, calls initAndLoad
     * with type 3 while this is false. Only the two success callbacks set it, and nothing here
     * clears it.
     */
    public static boolean AD_INIT_IS_SUCCESS = false;// 避免重复初始化
    /**
     * Recomputed on every initAndLoad call before the flag check. Any advertiser value other than
     * "gromore", including a missing entry, gives 1.
     */
    public static int adPlatform = 0; // 0 Gromore   1 Sigmob

    /**
     * 配置Gromore广告SDK属性
     */
    private static TTAdConfig buildConfig(String appId, String appName) {
        // The app name passed here is the application label read in initGromore, not a configured
        // value.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .useMediation(true)
                .supportMultiProcess(true)
                .build();
    }

    /**
     * Every init failure path here goes through this, so the listener sees one initFailed call per
     * failure it handles.
     */
    private static void callInitFailed(String msg) {
        LogTool.d("callInitFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initFailed(msg);
        }
    }

    private static void callInitSuccess() {
        LogTool.d("callInitSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initSuccess();
        }
    }

    /**
     * 仅初始化广告SDK
     */
    public static void init() {
        // 传入默认值，仅初始化不加载广告
        AdPresent.initAndLoad(null, "", "", false,
                "", "", 0);
    }

    /**
     * 初始化广告sdk 并且预加载广告 可进行 广告信息配置
     */
    public static void initAndLoad(Activity activity, String advertiserSceneId, String level, boolean autoShow,
                                   String ad_placement_id, String ext, int type) {
        // An empty id or the literal "0" counts as not configured and stops the call before any
        // platform is chosen.
        String ad_app_id = Kits.Package.getAppMetaData("AW_CHANNEL_AD_APP_ID");
        if (Kits.Empty.check(ad_app_id) || ad_app_id.equals("0")) {
            callInitFailed("广告SDK初始化失败，未配置AppId");
            return;
        }

        // Objects.equals lets a missing "advertiser" key compare as unequal instead of throwing.
        adPlatform = Objects.equals(Constants.CONFIG_AD_IDS.get("advertiser"), "gromore") ? 0 : 1;

        // In this branch the requested ad is not loaded. Only success is reported, so callers load
        // on their own when the flag is already set.
        if (AD_INIT_IS_SUCCESS) {
            callInitSuccess();
        } else if (adPlatform == 0) {
            // Both paths get the same arguments plus the checked app id.
            initGromore(activity, advertiserSceneId, level, autoShow, ad_placement_id, ext, type, ad_app_id);
        } else {
            initToBid(activity, advertiserSceneId, level, autoShow, ad_placement_id, ext, type, ad_app_id);
        }
    }

    // 使用GroMore
    private static void initGromore(Activity activity, String advertiserSceneId, String level, boolean autoShow,
                                    String ad_placement_id, String ext, int type, String ad_app_id) {
        try {
            Application mApplication = AwSDK.mApplication;
            // getApplicationInfo can throw NameNotFoundException, which the catch below turns into
            // an initFailed report.
            ApplicationInfo appInfo = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            String ad_app_name = (String) mApplication.getApplicationContext().getPackageManager().getApplicationLabel(appInfo);
            // 初始化Gromore广告sdk
            TTAdSdk.init(AwSDK.mActivity, buildConfig(ad_app_id, ad_app_name));
            // The flag, initSuccess and the requested load wait for success; a failure is
            // reported through initFailed, so the next load initializes again.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    LogTool.d("GroMore广告初始化成功");
                    AD_INIT_IS_SUCCESS = true;
                    callInitSuccess();
                    // With init()'s empty scene id this block is skipped, so type 0 never reaches
                    // the default branch from that call.
                    if (!Kits.Empty.check(advertiserSceneId)) {
                        switch (type) {
                            case 1: { //激励视频
                                RewardAdPresent.loadAd(activity, advertiserSceneId, level, autoShow, ad_placement_id, ext);
                                break;
                            }
                            case 2: { //全屏
                                FullScreenAdPresent.loadAd(activity, advertiserSceneId, level, autoShow, ad_placement_id);
                                break;
                            }
                            case 3: { //banner
                                // A banner passes false in place of autoShow, whatever the caller
                                // asked for.
                                BannerAdPresent.loadAd(activity, advertiserSceneId, level, false, ad_placement_id);
                                break;
                            }
                            default: {
                                LogTool.d("GroMore广告类型错误");
                            }
                        }
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    // The flag stays false here, so the next load call runs initialization again.
                    LogTool.d("GroMore广告初始化失败: code" + code + " msg:" + msg);
                    callInitFailed("GroMore广告SDK初始化失败:" + msg);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e(e);
            callInitFailed("GroMore广告SDK初始化失败");
        }
    }

    // 使用Sigmob
    private static void initToBid(Activity activity, String sceneId, String level, boolean isPreload,
                                  String placeId, String ext, int adType, String ad_app_id) {
        // sharedAds returns the SDK's shared instance, so repeated init attempts act on the same
        // object.
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setDebugEnable(false);

        // 初始化Sigmob广告sdk
        LogTool.d("sigmob开始初始化:" + ad_app_id);

        // The app id is handed to startWithAppId. The listener below is then registered on the
        // same instance.
        windMillAd.startWithAppId(AwSDK.mActivity, ad_app_id);
        windMillAd.setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int id, Object o) {
                // 初始化渠道前回调函数
                LogTool.d("Sigmob onNetworkInitBefore " + id + " ---initInstance--- " + o);
            }

            @Override
            public void onNetworkInitFailed(int id, int code, String msg) {
                // 初始化渠道失败回调函数
                LogTool.d("Sigmob广告初始化失败：" + id + ":" + code + ":" + msg);
                // The id names the network that failed. This handler reports initFailed for each
                // call it receives and does not touch AD_INIT_IS_SUCCESS.
                AdPresent.callInitFailed("Sigmob广告SDK初始化失败:" + msg);
            }

            @Override
            public void onNetworkInitSuccess(int id) {
                // 初始化渠道成功回调函数
                LogTool.d("Sigmob广告初始化成功：" + id);
                // Each call of this handler sets the flag, reports success and repeats the load
                // below.
                AD_INIT_IS_SUCCESS = true;
                callInitSuccess();
                if (!Kits.Empty.check(sceneId)) {
                    switch (adType) {
                        case 1: { //激励视频
                            // Here the caller's autoShow arrives as isPreload, which
                            // SigmobRewardAdPresent gets unchanged.
                            SigmobRewardAdPresent.loadAd(activity, sceneId, level, isPreload, placeId, ext);
                            break;
                        }
                        case 2: { //全屏
                            SigmobFullScreenAdPresent.loadAd(activity, sceneId, level, isPreload, placeId);
                            break;
                        }
                        case 3: { //banner
                            // As on the GroMore path, false replaces isPreload, so the loaded
                            // banner is shown once ready.
                            SigmobBannerAdPresent.loadAd(activity, sceneId, level, false, placeId);
                            break;
                        }
                        default: {
                            LogTool.d("Sigmob广告类型错误");
                        }
                    }
                }
            }
        });
    }
}
