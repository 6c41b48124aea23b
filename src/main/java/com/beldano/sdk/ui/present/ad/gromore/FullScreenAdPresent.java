/*
 * Loads and shows a GroMore full-screen video ad through the openadsdk TTAdNative API, and keeps
 * at most one loaded ad in static fields shared by all callers. loadAd checks the ad name, SDK
 * initialisation and the server-supplied id map. It then either reuses a ready ad for the same id
 * or requests a new one; on success it stops for a preload or goes straight to showAd. showAd's
 * callbacks forward start and close to AwSDK.awAdListener and, on show, save an eCPM event and
 * send a socket report. Errors, show, close, completion and skip all clear the state through
 * resetLocalAd, so a shown ad is never served again.
 */
package com.beldano.sdk.ui.present.ad.gromore;

import app.socket.SocketMessageHandler;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.present.ad.AdPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.Map;

/**
 * 全屏广告
 */
public class FullScreenAdPresent {
    /**
     * Id, scene and level of the held ad are set only when a load succeeds, and resetLocalAd
     * empties them.
     */
    private static String mAdId;
    private static String mPlaceId;
    private static String mLevel;
    /**
     * resetLocalAd nulls both the loader and the loaded ad, which forces the next loadAd to create
     * a fresh loader.
     */
    private static TTAdNative adNativeLoader;
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;

    /**
     * True only between a successful load and the next reset. loadAd needs it, together with a
     * matching mAdId, to skip a new request, and showAd won't show without it.
     */
    public static boolean adIsPreload = false;   //插屏广告当前是否预加载了

    /**
     * Revenue is parsed as a float from the mediation eCPM string and the network name is copied,
     * each only when non-empty. It is called only from reportAdEcpmInfo, whose catch also absorbs
     * a parse failure here.
     */
    private static void adReport(){
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(2);

        if (mTTFullScreenVideoAd != null) {
            MediationAdEcpmInfo mediationAdEcpmInfo = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
            if (mediationAdEcpmInfo != null) {
                if (!Kits.Empty.check(mediationAdEcpmInfo.getEcpm())) {
                    adReportData.revenue = Float.parseFloat(mediationAdEcpmInfo.getEcpm());
                    LogTool.d("show_ecpm ------>" + mediationAdEcpmInfo.getEcpm());
                }
                if (!Kits.Empty.check(mediationAdEcpmInfo.getSdkName())) {
                    adReportData.ad_platform = String.valueOf(mediationAdEcpmInfo.getSdkName());
                    LogTool.d("show_ecpm_adn ------>" + mediationAdEcpmInfo.getSdkName());
                }
            }
        }
        adReportData.action_type = "show";
        adReportData.status = 1;
        adReportData.ad_place = mPlaceId;
        adReportData.advertiser = "Gromore";
        SocketMessageHandler.reportAd(adReportData);
    }

    private static void callVideoStart(){
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(2);
        }
    }
    private static void callVideoClose(){
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(2);
        }
    }

    private static void callLoadFailed(String msg){
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(2, msg);
        }
    }
    private static void callLoadSuccess(){
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(2);
        }
    }

    /**
     * With preload true, a ready ad only signals loadSuccess; with preload false it is shown at
     * once. Example: a call with preload true loads and caches the ad. A later call with the same
     * adName and preload false finds mAdId equal and adIsPreload true, so it shows the ad without
     * a new request.
     */
    public static void loadAd(final Activity activity, String adName, String level, boolean preload, String scenes){
        if (Kits.Empty.check(adName)) {
            callLoadFailed("场景id不能为空");
            return;
        }

        // Before SDK initialisation, the whole request is handed to AdPresent.initAndLoad with an
        // empty ext string and 2, and this call ends.
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            AdPresent.initAndLoad(activity, adName, level, preload, scenes, "", 2);
            return;
        }

        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        final String adId = Constants.CONFIG_AD_IDS.get(adName);
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        // Reuse path: a loader exists, and the cached ad was loaded for this resolved id and has
        // not been reset yet.
        if (adNativeLoader != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
            if (preload) {
                callLoadSuccess();
            }else {
                showAd(activity);
            }
            return;
        }

        // A new loader is made only when none exists or the cached id differs; a loader whose
        // mAdId is still empty is kept. It is built from AwSDK.mActivity, while showAd uses the
        // activity argument.
        if (adNativeLoader == null || ( !Kits.Empty.check(mAdId) && !mAdId.equals(adId))) {
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        }

        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder().setExtraObject("pangle", "pangleRewardCustomData")
                .setExtraObject("gdt", "gdtRewardCustomData")
                .setExtraObject("baidu", "baiduRewardCustomData")
                .setExtraObject("sigmob", "sigmobRewardCustomData")
                .build();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setOrientation(Constants.IS_LANDSCAPE ? 2 : 1)
                .setMediationAdSlot(mediationAdSlot)
                .build();

        // The load event is saved before the request, so failed loads are recorded too.
        reportLoadAd(adId);
        adNativeLoader.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            public void onError(int code, String msg) {
                LogTool.d("GroMore加载插屏广告失败" + "onAdFailed: " + code + "---->" + msg + "----> adid:" + adId);
                // A failed load also drops any earlier cached ad, so the reuse path can't serve it
                // afterwards.
                resetLocalAd();
                callLoadFailed(msg);
            }
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                LogTool.d("GroMore加载插屏广告成功");
                // Request fields are stored only here, so a failed request never changes mAdId.
                // callLoadSuccess fires even when the ad is then shown right away.
                mAdId = adId;
                mLevel = level;
                mPlaceId = scenes;
                adIsPreload = true;
                mTTFullScreenVideoAd = fullScreenVideoAd;
                callLoadSuccess();

                if (preload) {
                    return;
                }

                showAd(activity);
            }

            public void onFullScreenVideoCached() {
                LogTool.d("onFullScreenVideoCached1");
            }

            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
                LogTool.d("onFullScreenVideoCached2");
            }
        });

        LogTool.d("GroMore请求加载插屏广告");
    }

    /**
     * If no ad is ready, state is cleared and a load failure with type 2 is reported.
     */
    private static void showAd(final Activity activity){
        if (adIsPreload && mTTFullScreenVideoAd != null){
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                public void onAdShow() {
                    LogTool.d("onFullAdShow");
                    callVideoStart();
                    // reportAdEcpmInfo reads mAdId, mPlaceId, mLevel and adNativeLoader, so it
                    // must run before resetLocalAd clears them. The ad counts as used at show, and
                    // close, complete or skip just reset again.
                    reportAdEcpmInfo();
                    resetLocalAd();
                }
                public void onAdVideoBarClick() {
                    LogTool.d("onFullScreenClick");
                }
                public void onAdClose() {
                    LogTool.d("onFullAdClosed");
                    callVideoClose();
                    resetLocalAd();
                }
                public void onVideoComplete() {
                    LogTool.d("onFullVideoComplete");
                    resetLocalAd();
                }
                public void onSkippedVideo() {
                    LogTool.d("onFullSkippedVideo");
                    resetLocalAd();
                }
            });

            mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
            LogTool.d("GroMore准备播放插屏广告");
        }else {
            LogTool.e("GroMore准备播放插屏广告失效");
            resetLocalAd();
            callLoadFailed("广告失效");
        }
    }

    private static void resetLocalAd(){
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mTTFullScreenVideoAd = null;
    }

    // 上报请求广告
    public static void reportLoadAd(String scenesId){
        // Saves a load_ad_event holding the account (or an empty string when no user or account is
        // stored), the current time in milliseconds, the resolved ad id, type 2 and the channel
        // id.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";

        Map<String, Object> properties = eventsBean.properties;

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", (userInfo != null && !Kits.Empty.check(userInfo.account)) ? userInfo.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", scenesId);
        properties.put("ad_type", String.valueOf(2));
        properties.put("channel_id", ChannelManage.channelId);

        properties.put("advertiser", "Gromore");
        MMKVUtils.saveEventData(eventsBean);
    }

    // 上报广告ecpm信息
    public static void reportAdEcpmInfo(){
        // Runs only while adNativeLoader is set. show_ecpm fields are added only when the
        // mediation manager returns eCPM info, and after saving it sends the socket show report.
        // An empty or non-numeric mLevel makes Integer.parseInt throw; the catch logs it, and both
        // the save and adReport are skipped.
        try {
            if (adNativeLoader != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
                    MediationBaseManager mediationBaseManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationBaseManager != null) {
                        MediationAdEcpmInfo mediationAdEcpmInfo = mediationBaseManager.getShowEcpm();
                        if (mediationAdEcpmInfo != null) {
                            LogTool.d("show_ecpm ------>" + mediationAdEcpmInfo.getEcpm());
                            LogTool.d("show_ecpm_adn ------>" + mediationAdEcpmInfo.getSdkName());
                            properties.put("show_ecpm", mediationAdEcpmInfo.getEcpm());
                            properties.put("show_ecpm_adn", mediationAdEcpmInfo.getSdkName());
                        }
                    }
                }

                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(2));
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Gromore");
                MMKVUtils.saveEventData(eventsBean);
                adReport();
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        }catch (Exception e) {
            LogTool.d("report empm error");
        }
    }
}
