/*
 * Loads and shows interstitial ads through the WindMill SDK's WMInterstitialAd, keeping one ad
 * object and its scene values in static fields that every call shares. loadAd turns a scene id
 * into a server-configured ad id through Constants.CONFIG_AD_IDS, or hands the request to
 * AdPresent.initAndLoad while the ad SDK is not initialized. It then either reuses an ad already
 * loaded for that id or starts a load whose listener stores the scene values and shows the ad
 * unless the call is a preload. Outcomes go to AwSDK.awAdListener with type code 2, and load
 * requests and shows are saved as events through MMKVUtils and reported through
 * SocketMessageHandler. Play start, play end, close and errors all clear the shared state, so a
 * later loadAd requests a fresh ad.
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
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class SigmobFullScreenAdPresent {

    /**
     * The one ad object shared by every call; null until loadAd builds one, and set back to null
     * by resetLocalAd.
     */
    private static WMInterstitialAd interstitialAd;
    /**
     * True only from a load success until the next reset; together with a matching mAdId it lets
     * loadAd reuse the loaded ad instead of requesting it again.
     */
    public static boolean adIsPreload;
    /**
     * Set only in the load-success callback, so they describe the last ad that finished loading
     * rather than the last request; resetLocalAd empties them, and both reports read them.
     */
    private static String mAdId, mLevel, mPlaceId;


    /**
     * 广告上报
     */
    private static void adReport(AdInfo adInfo) {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        // Type code 2 is fixed for this class and matches the code passed to the outer listener
        // callbacks.
        adReportData.ad_type = String.valueOf(2);
        if (adInfo != null) {
            String eCPM = adInfo.geteCPM();
            if (!Kits.Empty.check(eCPM)) {
                // For example, an eCPM of "12.5" gives a revenue of 12.5; since this method is
                // only called from reportAdEcpmInfo, a value that does not parse throws into that
                // method's catch and skips the socket report after the event was saved.
                adReportData.revenue = Float.parseFloat(eCPM);
                LogTool.d("show_ecpm ------>" + eCPM);
            }
            if (!Kits.Empty.check(adInfo.getNetworkName())) {
                adReportData.ad_platform = adInfo.getNetworkName();
                LogTool.d("show_ecpm_adn ------>" + adInfo.getNetworkName());
            }
        }
        adReportData.action_type = "show";
        adReportData.status = 1;
        adReportData.ad_place = mPlaceId;
        adReportData.advertiser = "Tobid";
        SocketMessageHandler.reportAd(adReportData);
    }


    /**
     * 广告加载失败
     */
    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        // The outer listener is optional; without one each outcome is only logged.
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(2, msg);
        }
    }

    /**
     * 广告加载成功
     */
    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(2);
        }
    }

    /**
     * 广告关闭
     */
    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(2);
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
            AwSDK.awAdListener.onVideoStart(2);
        }
    }

    /**
     * 加载插屏广告
     */
    public static void loadAd(Activity activity, String sceneId, String level, boolean isPreload, String placeId) {
        // A blank scene id fails at once, before initialization or any request.
        if (Kits.Empty.check(sceneId)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        // Before the ad SDK is initialized, the request is handed with its arguments, an empty ext
        // and code 2 to AdPresent.initAndLoad, and this call returns without loading.
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            //没有初始化，先初始化后加载场景
            AdPresent.initAndLoad(activity, sceneId, level, isPreload, placeId, "", 2);
            return;
        }
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        // The lookup may give null for a scene that has no configured id, which the next check
        // turns into a load failure.
        String adId = Constants.CONFIG_AD_IDS.get(sceneId);//服务端配置的广告id
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }
        // Reuse path: after a preload for scene "a" with id X succeeds, mAdId is X and adIsPreload
        // is true, so a later preload for "a" only reports success again and a normal call shows
        // the loaded ad with no new request.
        if (interstitialAd != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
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
        if (interstitialAd == null || !adId.equals(mAdId)) {
            if (interstitialAd != null) interstitialAd.setInterstitialAdListener(null);
            WMInterstitialAdRequest adRequest = new WMInterstitialAdRequest(adId, "", null);
            interstitialAd = new WMInterstitialAd(activity, adRequest);
        }
        // The load event is saved before every request, including repeats on an existing object.
        reportLoadAd(adId);
        interstitialAd.loadAd();
        // The listener captures this call's level, place, preload flag and activity, replacing any
        // listener an earlier call set on the same object.
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                LogTool.d("sigmob加载插屏广告成功");
                // The scene values are stored only on success, so a failed load leaves no id that
                // the reuse check could match.
                mAdId = adId;
                mLevel = level;
                mPlaceId = placeId;
                adIsPreload = true;
                callLoadSuccess();

                // A preload stops after notifying; otherwise the ad is shown at once in this
                // call's activity.
                if (isPreload) return;
                showAd(activity);
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                LogTool.d("sigmob加载插屏广告失败: " + windMillError.getErrorCode() + "---->" + windMillError.getMessage() + "----> adid:" + placementId);
                // State is cleared before the listener hears of the failure, so a retry started
                // from inside loadFailed builds a new object.
                resetLocalAd();
                callLoadFailed(windMillError.getMessage());
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                LogTool.d("onFullAdShow");
                callVideoStart();
                // reportAdEcpmInfo needs interstitialAd and the stored scene values, so it runs
                // before resetLocalAd; in the other order it would only log.
                reportAdEcpmInfo(adInfo);
                resetLocalAd();
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                LogTool.d("onFullVideoComplete");
                resetLocalAd();
            }


            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                LogTool.d("sigmob播放插屏广告失败: " + windMillError.getErrorCode() + "---->" + windMillError.getMessage() + "----> adid:" + placementId);
                resetLocalAd();
                callVideoError(windMillError.getMessage());
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                LogTool.d("onFullScreenClick");

            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                LogTool.d("onFullAdClosed");
                callVideoClose();
                resetLocalAd();
            }
        });
        LogTool.d("sigmob请求加载插屏广告");
    }

    /**
     * 上报广告请求
     */
    public static void reportLoadAd(String adId) {
        // Account is empty when no user is stored or its account is empty; post_time is the
        // current epoch time in milliseconds.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", userInfo != null && !Kits.Empty.check(userInfo.account) ? userInfo.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(2));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Tobid");
        MMKVUtils.saveEventData(eventsBean);
    }


    /**
     * sigmob ECPM上报
     */
    public static void reportAdEcpmInfo(AdInfo adInfo) {
        try {
            // Without a current ad object nothing is reported, only logged.
            if (interstitialAd != null) {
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
                properties.put("ad_type", String.valueOf(2));
                // The level must parse as an integer, e.g. "3" gives 3; an empty or non-numeric
                // level, or a null adInfo above, throws into the catch, and then neither the event
                // nor the socket report is sent.
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Tobid");
                MMKVUtils.saveEventData(eventsBean);
                adReport(adInfo);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }


    /**
     * 重置插屏信息
     */
    private static void resetLocalAd() {
        // Clearing the object and adIsPreload makes the next loadAd build and request a new ad.
        interstitialAd = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
    }


    /**
     * 播放广告
     */
    private static void showAd(Activity activity) {
        // An ad that is not ready is not shown; state is cleared and a video error with a fixed
        // message goes to the listener, so the caller still gets an outcome.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity, null);
        } else {
            LogTool.e("Sigmob准备播放插屏广告失效");
            resetLocalAd();
            callVideoError("广告失效");
        }
    }


}
