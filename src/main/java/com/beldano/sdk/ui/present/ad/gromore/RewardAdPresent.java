/*
 * Loads and shows a GroMore rewarded video through the openadsdk TTAdNative API, and holds one
 * loaded ad and its request data in static fields shared by all callers. loadAd validates the ad
 * name, SDK initialisation and the configured id. It then reuses a ready ad for the same id or
 * requests a new one; on success it stops for a preload or calls showAd. showAd's callbacks send a
 * show report when the ad appears. On a valid reward they save an eCPM event, send a complete
 * report and notify AwSDK.awAdListener. Load errors, playback errors, close, skip and a valid
 * reward each clear the state through resetLocalAd.
 */
package com.beldano.sdk.ui.present.ad.gromore;

import app.socket.SocketMessageHandler;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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
 * 视频广告
 */
public class RewardAdPresent {
    private static String mAdId;
    private static String mPlaceId;
    private static String mLevel;
    /**
     * Caller's extra data, sent as ad_data in every socket report. resetLocalAd leaves it alone,
     * so it keeps the last successful load's value until the next success overwrites it.
     */
    private static String adExt;
    private static TTAdNative adNativeLoader;
    private static TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Set true on a successful load, and set false by resetLocalAd or by video completion. Both
     * loadAd's reuse path and showAd require it.
     */
    public static boolean adIsPreload = false;   //视频广告当前是否预加载了

    private static void callVideoStart(){
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(0);
        }
    }
    private static void callVideoClose(){
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(0);
        }
    }
    private static void callVideoError(String msg){
        LogTool.d("callVideoError:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(msg);
        }
    }
    private static void callRewardVerify(){
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    private static void callLoadFailed(String msg){
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(0, msg);
        }
    }
    private static void callLoadSuccess(){
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(0);
        }
    }

    /**
     * adExtData travels with the request and is stored in adExt only when the load succeeds. With
     * preload true, a ready ad only signals loadSuccess; otherwise it is shown.
     */
    public static void loadAd(final Activity activity, String adName, String level, boolean preload, String scenes, String adExtData){
        if (Kits.Empty.check(adName)) {
            callLoadFailed("场景id不能为空");
            return;
        }

        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            // If the SDK is not yet initialised, the request, including adExtData, goes to
            // AdPresent.initAndLoad with 1 as the last argument, and this call ends.
            AdPresent.initAndLoad(activity, adName, level, preload, scenes, adExtData, 1);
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

        // Reuse path: same resolved id and still marked loaded. After onVideoComplete clears
        // adIsPreload, the ad no longer qualifies even though mAdId is still set, so a new request
        // is made with the existing loader.
        if (adNativeLoader != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
            if (preload) {
                callLoadSuccess();
            }else {
                showAd(activity);
            }
            return;
        }

        // The loader is recreated only when it is missing or the cached id differs; an empty mAdId
        // keeps the current one. It is built from AwSDK.mActivity, not from the activity argument.
        if (adNativeLoader == null || ( !Kits.Empty.check(mAdId) && !mAdId.equals(adId))) {
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        }

        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder().setExtraObject("pangle", "pangleRewardCustomData")
                .setExtraObject("gdt", "gdtRewardCustomData")
                .setExtraObject("baidu", "baiduRewardCustomData")
                .setExtraObject("sigmob", "sigmobRewardCustomData")
                .build();
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setOrientation(Constants.IS_LANDSCAPE ? 2 : 1)
                .setMediationAdSlot(mediationAdSlot)
                .build();

        // Saved before the request, with ad type 0, so failed loads are counted too.
        reportLoadAd(adId);
        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            public void onError(int code, String msg) {
                LogTool.d("GroMore加载广告失败" + "onAdFailed: " + code + "---->" + msg + "----> adid:" + adId);
                // A failure clears any earlier cached ad and its data, except adExt.
                resetLocalAd();
                callLoadFailed(msg);
            }
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                LogTool.d("GroMore加载广告成功");
                // Request data is committed only on success. callLoadSuccess fires before showAd
                // even when the call is not a preload.
                mAdId = adId;
                mLevel = level;
                mPlaceId = scenes;
                adExt = adExtData;
                adIsPreload = true;
                mTTRewardVideoAd = rewardVideoAd;
                callLoadSuccess();

                if (preload) {
                    return;
                }

                showAd(activity);
            }
            public void onRewardVideoCached() {
                LogTool.d("onRewardVideoCached1");
            }
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                LogTool.d("onRewardVideoCached2");
            }
        });

        LogTool.d("GroMore请求加载视频广告");
    }

    /**
     * If no ad is ready, state is cleared and the game gets onVideoError rather than loadFailed.
     */
    private static void showAd(final Activity activity){
        if (adIsPreload && mTTRewardVideoAd != null){
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                public void onAdShow() {
                    LogTool.d("onRewardedAdShow");
                    callVideoStart();
                    // The show report reads eCPM now, while the ad is still held. Nothing is reset
                    // at show, because the reward callback still needs the request data.
                    adReport(0);
                }
                public void onAdVideoBarClick() {
                    LogTool.d("onRewardClick");
                }
                public void onAdClose() {
                    LogTool.d("onRewardedAdClosed");
                    callVideoClose();
                    // Closing after a valid reward resets again, which only clears already empty
                    // state.
                    resetLocalAd();
                }
                public void onVideoComplete() {
                    LogTool.d("onVideoComplete");
                    // The ad is used up, but the reward may still arrive and its reports read the
                    // other fields, so reward arrival, close or skip clears them.
                    adIsPreload = false;
                }
                public void onVideoError() {
                    LogTool.d("onVideoError: 视频播放失败");
                    // A playback error drops the ad, so the next loadAd makes a fresh request.
                    callVideoError("视频播放失败");
                    resetLocalAd();
                }
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Only logged; reward reporting and the game's onRewardVerify come from
                    // onRewardArrived.
                    LogTool.d("onRewardVerify");
                }
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    LogTool.d("onRewardArrived : isRewardValid:" + isRewardValid);
                    // Only a valid reward reports and notifies the game. An invalid one leaves the
                    // state in place until close or skip resets it.
                    if (isRewardValid){
                        // Both reports read mAdId, mPlaceId and mLevel, and reportAdEcpmInfo also
                        // needs adNativeLoader. So they must run before resetLocalAd.
                        reportAdEcpmInfo();
                        adReport(1);
                        callRewardVerify();
                        resetLocalAd();
                    }
                }
                public void onSkippedVideo() {
                    LogTool.d("onSkippedVideo");
                    resetLocalAd();
                }
            });

            mTTRewardVideoAd.showRewardVideoAd(activity);
            LogTool.d("GroMore准备播放视频广告");
        }else {
            LogTool.e("GroMore准备播放视频广告失效");
            resetLocalAd();
            callVideoError("广告失效");
        }
    }

    /**
     * Clears all request state except adExt, which the next successful load replaces.
     */
    private static void resetLocalAd(){
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mTTRewardVideoAd = null;
    }

    // 上报请求广告
    public static void reportLoadAd(String scenesId){
        // Saves a load_ad_event holding the account (or an empty string when no user or account is
        // stored), the current time in milliseconds, the resolved ad id, type 0 and the channel
        // id.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";

        Map<String, Object> properties = eventsBean.properties;

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", (userInfo != null && !Kits.Empty.check(userInfo.account)) ? userInfo.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", scenesId);
        properties.put("ad_type", String.valueOf(0));
        properties.put("channel_id", ChannelManage.channelId);

        properties.put("advertiser", "Gromore");
        MMKVUtils.saveEventData(eventsBean);
    }

    // 上报广告ecpm信息
    public static void reportAdEcpmInfo(){
        // Runs only while adNativeLoader is set, and it saves the event without sending any socket
        // report. An empty or non-numeric mLevel makes Integer.parseInt throw; the catch logs it
        // and the save is skipped.
        try {
            if (adNativeLoader != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";

                Map<String, Object> properties = eventsBean.properties;

                if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
                    MediationBaseManager mediationBaseManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationBaseManager != null) {
                        MediationAdEcpmInfo mediationAdEcpmInfo = mediationBaseManager.getShowEcpm();
                        if (mediationAdEcpmInfo != null) {
                            properties.put("show_ecpm", mediationAdEcpmInfo.getEcpm());
                            properties.put("show_ecpm_adn", mediationAdEcpmInfo.getSdkName());
                        }
                    }
                }

                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(0));
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Gromore");
                MMKVUtils.saveEventData(eventsBean);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        }catch (Exception e) {
            LogTool.d("report empm error");
        }
    }

    /**
     * Status 0 builds a show report carrying revenue, parsed as a float from the eCPM string, and
     * the network name, each only when non-empty. Status 1 builds a complete report with no
     * revenue. Example: adReport(1) after a valid reward sends action complete and status 1 with
     * the current mAdId, mPlaceId and adExt.
     */
    private static void adReport(int status){
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(0);
        if (status == 0) {
            if (mTTRewardVideoAd != null) {
                MediationAdEcpmInfo mediationAdEcpmInfo = mTTRewardVideoAd.getMediationManager().getShowEcpm();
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
        }else if (status == 1) {
            adReportData.action_type = "complete";
        }

        // The status is copied as given, so any value other than 0 or 1 leaves action_type unset.
        adReportData.status = status;
        adReportData.ad_place = mPlaceId;
        adReportData.ad_data = adExt;
        adReportData.advertiser = "Gromore";
        SocketMessageHandler.reportAd(adReportData);
    }
}
