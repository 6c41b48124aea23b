/*
 * Loads and shows rewarded video ads through the WindMill SDK's WMRewardAd, keeping one ad object,
 * its scene values and an extra string in static fields that every call shares. loadAd resolves a
 * scene id to a configured ad id, or hands the request to AdPresent.initAndLoad while the ad SDK
 * is not initialized, then reuses an ad already loaded for that id or sets a listener and starts a
 * load. Outcomes go to AwSDK.awAdListener with type code 0, plus a reward callback. Play start
 * sends a show report, and the reward callback saves the eCPM event, sends a complete report,
 * notifies the reward and clears state. Play end only marks the ad used, while close and errors
 * clear everything.
 */
package com.beldano.sdk.ui.present.ad.Sigmob;

import app.socket.SocketMessageHandler;

import android.app.Activity;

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
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.Map;

public class SigmobRewardAdPresent {

    /**
     * The one ad object shared by every call; null until loadAd builds one, and set back to null
     * by resetLocalAd.
     */
    private static WMRewardAd rewardVideoAd;
    /**
     * True from a load success until play end or a reset; showAd and the reuse check in loadAd
     * both require it.
     */
    public static boolean adIsPreload;
    /**
     * Set only in the load-success callback; adExt carries the caller's ext string and is sent as
     * ad_data in every socket report.
     */
    private static String mAdId, mLevel, mPlaceId, adExt;

    /**
     * 广告上报
     */
    private static void adReport(AdInfo adInfo, int status) {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(0);
        // Status 0 sends a show report with eCPM and network, status 1 a complete report without
        // them; for example adReport(info, 1) after the reward gives action "complete" and status
        // 1.
        if (status == 0) {
            if (adInfo != null) {
                String eCPM = adInfo.geteCPM();
                if (!Kits.Empty.check(eCPM)) {
                    // For example, an eCPM of "8.0" gives a revenue of 8.0.
                    adReportData.revenue = Float.parseFloat(eCPM);
                    LogTool.d("show_ecpm ------>" + eCPM);
                }
                if (!Kits.Empty.check(adInfo.getNetworkName())) {
                    adReportData.ad_platform = String.valueOf(adInfo.getNetworkName());
                    LogTool.d("show_ecpm_adn ------>" + adInfo.getNetworkName());
                }
            }
            adReportData.action_type = "show";
        } else if (status == 1) {
            adReportData.action_type = "complete";
        }
        // The status is sent as given, so the show and complete reports differ only by it and the
        // action type.
        adReportData.status = status;
        adReportData.ad_place = mPlaceId;
        adReportData.ad_data = adExt;
        adReportData.advertiser = "Tobid";
        SocketMessageHandler.reportAd(adReportData);
    }


    /**
     * 广告加载失败
     */
    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(0, msg);
        }
    }

    /**
     * 广告加载成功
     */
    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(0);
        }
    }


    /**
     * 广告关闭
     */
    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(0);
        }
    }

    /**
     * Unlike the other callbacks, the reward notice carries no type code.
     */
    private static void callRewardVerify() {
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    /**
     * 广告播放错误
     */
    private static void callVideoError(String msg) {
        LogTool.d("callVideoError:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(msg);
        }
    }


    /**
     * 广告开始播放
     */
    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(0);
        }
    }


    /**
     * 加载激励广告
     */
    public static void loadAd(Activity activity, String sceneId, String level, boolean isPreload, String placeId, String ext) {
        // A blank scene id fails at once, before initialization or any request.
        if (Kits.Empty.check(sceneId)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        // Before the ad SDK is initialized, the request is handed with its arguments, ext and code
        // 1 to AdPresent.initAndLoad, and this call returns without loading.
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            //没有初始化，先初始化后加载场景
            AdPresent.initAndLoad(activity, sceneId, level, isPreload, placeId, ext, 1);
            return;
        }
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        String adId = Constants.CONFIG_AD_IDS.get(sceneId);//服务端配置的广告id
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }
        // Reuse path: after a preload for scene "a" with id X succeeds, a later preload for "a"
        // only reports success again and a normal call shows the loaded ad with no new request.
        if (rewardVideoAd != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
            if (isPreload) {
                callLoadSuccess();
            } else {
                showAd(activity);
            }
            return;
        }
        // A new object is built when there is none or it was not loaded for this id, as while an
        // earlier load is still pending. The old object's listener is taken off, so its load
        // cannot show or clear the new one.
        if (rewardVideoAd == null || !adId.equals(mAdId)) {
            if (rewardVideoAd != null) rewardVideoAd.setRewardedAdListener(null);
            WMRewardAdRequest adRequest = new WMRewardAdRequest(adId, "", null);
            // The ad object is built with AwSDK.mActivity, while a show started by this call uses
            // the activity passed in.
            rewardVideoAd = new WMRewardAd(AwSDK.mActivity, adRequest);
        }
        reportLoadAd(adId);
        // The listener is set before loadAd further down, so every callback of this request
        // reaches it; it captures this call's level, place, ext, preload flag and activity.
        rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                LogTool.d("sigmob加载广告成功");
                // The scene values are stored only on success, so a failed load leaves no id that
                // the reuse check could match.
                mAdId = adId;
                mLevel = level;
                mPlaceId = placeId;
                adExt = ext;
                adIsPreload = true;
                callLoadSuccess();

                // A preload stops after notifying; otherwise the ad is shown at once in this
                // call's activity.
                if (isPreload) return;
                showAd(activity);
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                LogTool.d("sigmob加载广告失败: " + windMillError.getErrorCode() + "---->" + windMillError.getMessage() + "----> adid:" + adId);

                // State is cleared before the listener hears of the failure, so a retry started
                // from inside loadFailed builds a new object.
                resetLocalAd();
                callLoadFailed(windMillError.getMessage());
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                LogTool.d("onRewardedAdShow");
                callVideoStart();
                // Only the show report goes out here; the eCPM event waits for the reward
                // callback.
                adReport(adInfo, 0);
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                LogTool.d("onRewardArrived");
                // Both reports read rewardVideoAd, mLevel, mAdId and mPlaceId, so they must run
                // before resetLocalAd; after it the eCPM event would only be logged and the
                // complete report would carry empty ids.
                reportAdEcpmInfo(adInfo);
                adReport(adInfo, 1);
                callRewardVerify();
                resetLocalAd();
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                LogTool.d("onRewardClick");

            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                LogTool.d("onVideoError:" + windMillError.getMessage());
                // The listener is told of the error before the state is cleared.
                callVideoError(windMillError.getMessage());
                resetLocalAd();
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                LogTool.d("onVideoComplete");
                // The ad is used up, but the reward may still arrive and its reports read the
                // other fields, so the reward or the close callback clears them.
                adIsPreload = false;
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                LogTool.d("onRewardedAdClosed");
                callVideoClose();
                // Close clears the state even when no reward arrived, after play end only cleared
                // adIsPreload.
                resetLocalAd();
            }
        });
        rewardVideoAd.loadAd();
        LogTool.d("sigmob请求加载视频广告");
    }


    /**
     * 上报广告请求
     */
    public static void reportLoadAd(String adId) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;
        // Account is empty when no user is stored or its account is empty; post_time is the
        // current epoch time in milliseconds.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", userInfo != null && !Kits.Empty.check(userInfo.account) ? userInfo.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(0));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Tobid");
        MMKVUtils.saveEventData(eventsBean);
    }


    /**
     * sigmob ECPM上报
     */
    public static void reportAdEcpmInfo(AdInfo adInfo) {
        try {
            // Without a current ad object nothing is saved, only logged.
            if (rewardVideoAd != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                String eCPM = adInfo.geteCPM();
                String networkName = adInfo.getNetworkName();
                // Both eCPM fields are added only when an eCPM string exists; the network name is
                // added with it even if that name is null.
                if (eCPM != null) {
                    properties.put("show_ecpm", eCPM);
                    LogTool.d("show_ecpm ------>" + eCPM);

                    properties.put("show_ecpm_adn", networkName);
                    LogTool.d("show_ecpm_adn ------>" + networkName);
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(0));
                // The level must parse as an integer, e.g. "5" gives 5; an empty or non-numeric
                // level, or a null adInfo above, throws into the catch and no event is saved,
                // while the complete report sent afterwards by the caller is unaffected.
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Tobid");
                MMKVUtils.saveEventData(eventsBean);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }


    /**
     * 重置激励信息
     */
    private static void resetLocalAd() {
        // Clearing the object and adIsPreload makes the next loadAd build and request a new ad.
        rewardVideoAd = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
    }


    /**
     * 播放广告
     */
    private static void showAd(Activity activity) {
        // adIsPreload is checked as well as readiness, so once play end has cleared it the same
        // object is not shown again; the call clears state and sends a video error with a fixed
        // message instead.
        if (adIsPreload && rewardVideoAd != null && rewardVideoAd.isReady()) {
            rewardVideoAd.show(activity, null);
            LogTool.d("Sigmob准备播放视频广告");
        } else {
            LogTool.e("Sigmob准备播放视频广告失效");
            resetLocalAd();
            callVideoError("广告失效");
        }
    }


}
