/*
 * Loads, shows, hides and periodically reloads one bottom-docked GroMore banner for the SDK,
 * keeping all state in static fields shared across calls. loadAd checks the scene id, SDK
 * initialisation and the server's scene-to-ad-id map, then either reshows through showBanner when
 * a loader already exists or builds a screen-width slot, docks a fresh container in the decor view
 * and requests a banner. A successful load caches the first ad and, unless preloading, showAd
 * wires the show, render and dislike listeners and attaches its view. Each show saves an ecpm
 * event locally and sends a socket report. resetLocalAd and resetAd clear the state so the next
 * loadAd requests again, and startBannerLooper repeats that cycle on a timer.
 */
package com.beldano.sdk.ui.present.ad.gromore;

import app.socket.SocketMessageHandler;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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
import com.beldano.sdk.util.MainLooper;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * desc  : Banner广告加载、显示类，处理相关事件及事件上报
 */
public class BannerAdPresent {
    /**
     * Non-null once a load has started; loadAd treats it as meaning "already loaded, only show",
     * and reportAdEcpmInfo skips reporting while it is null.
     */
    private static TTAdNative adNativeLoader;
    /**
     * Ad id, level and place id of the last successful load are copied in the load callback and
     * read by both report methods; each reset method sets them back to empty strings.
     */
    private static String mAdId;
    private static String mLevel;
    private static String mPlaceId;
    private static boolean adIsPreload;
    /**
     * Holder docked at the bottom of the decor view by loadAd; it survives resets, and hideBanner
     * and showBanner toggle its visibility rather than removing it.
     */
    private static FrameLayout mBannerContainer;
    /**
     * First ad from the most recent successful load; showAd attaches its view and the report
     * methods read its mediation ecpm.
     */
    private static TTNativeExpressAd mBannerAd;
    /**
     * Express view currently attached to the container; null means nothing is attached, which
     * showBanner uses to decide whether to call showAd.
     */
    private static View bannerView;
    /**
     * Drives startBannerLooper; hideBanner cancels it without clearing the field, while resetAd
     * cancels it and sets it to null.
     */
    private static Timer timer;

    /**
     * 加载广告
     *
     * @param activity  上下文
     * @param sceneId   场景id
     * @param level     关卡id
     * @param isPreload 是否预加载
     * @param placeId   广告位id
     * @return void
     */
    public static void loadAd(Activity activity, String sceneId, String level, boolean isPreload, String placeId) {
        // Failures reach the caller only through callLoadFailed and the SDK listener; nothing is
        // thrown, so each early return just ends the request.
        if (Kits.Empty.check(sceneId)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            //未初始化时初始化广告,初始化后加载广告
            AdPresent.initAndLoad(activity, sceneId, level, isPreload, placeId, "", 3);
            return;
        }
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        // CONFIG_AD_IDS maps a scene id to the server-configured ad unit id; a missing or empty
        // entry for this scene aborts with a listener failure.
        String adId = Constants.CONFIG_AD_IDS.get(sceneId);
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }
        // A non-null loader means a load already ran, so this only shows the existing container
        // (attaching a preloaded banner) and never reloads; resetLocalAd or resetAd clears it to
        // force a fresh load.
        if (adNativeLoader != null) {
            showBanner(activity, sceneId, level, isPreload, placeId);
            return;
        }
        if (adNativeLoader == null || (!Kits.Empty.check(mAdId) && !mAdId.equals(adId)))
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        AdSlot adSlot;
        // The banner is requested at the full screen width in pixels and a fixed height of 200, so
        // on a 1080-pixel-wide screen the slot asks for 1080 by 200.
        Display defaultDisplay = AwSDK.mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        LogTool.d("屏幕宽度：" + (int) widthPixels + " float：" + widthPixels);
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setImageAcceptedSize((int) widthPixels, 200)
                .build();
        // The load-start event is saved before the request is sent, so it is recorded even when
        // the load later fails.
        reportLoadAd(adId);
        // A new container is docked full-width at the bottom of the decor view before the load, so
        // showAd has somewhere to attach the banner. The previous load's container is taken off.
        if (mBannerContainer != null)
            ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
        mBannerContainer = new FrameLayout(AwSDK.mActivity);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((FrameLayout) AwSDK.mActivity.getWindow().getDecorView()).addView(mBannerContainer, bannerParams);
        // Callbacks arrive later, after the container is already docked, so showAd can attach the
        // view directly.
        adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogTool.d("GroMore加载Banner广告失败" + "onAdFailed: " + code + "---->" + msg + "----> adid:" + adId);
                // A failed load clears the loader and cached fields, so the next loadAd sends a
                // new request instead of taking the show-only path.
                resetLocalAd();
                callLoadFailed(msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is kept. An empty or null list is just logged: no
                // listener callback fires, so the caller hears neither success nor failure.
                if (ads != null && ads.size() > 0) {
                    LogTool.d("banner load success");
                    LogTool.d("GroMore加载banner广告成功");
                    mAdId = adId;
                    mLevel = level;
                    mPlaceId = placeId;
                    adIsPreload = true;
                    mBannerAd = ads.get(0);
                    callLoadSuccess();
                    // With isPreload the ad stays cached but unattached; a later loadAd finds the
                    // loader set and showBanner attaches it because bannerView is still null.
                    if (isPreload) return;
                    showAd();
                } else {
                    LogTool.d("banner load success, but list is null");
                }
            }
        });
        LogTool.d("GroMore请求加载banner广告");
    }


    /**
     * 广告加载开始上报
     *
     * @param adId
     * @return void
     */
    public static void reportLoadAd(String adId) {
        // Builds a load_ad_event with the account (empty when no user is stored), the current
        // time, ad id, channel and a fixed ad type of 1, then saves it through
        // MMKVUtils.saveEventData.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", userInfo != null && !Kits.Empty.check(userInfo.account) ? userInfo.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(1));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Gromore");
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * ecpm上报
     *
     * @return void
     */
    public static void reportAdEcpmInfo() {
        // Any exception is caught and only logged, which also skips adReport; for example, a level
        // of "12" is stored as 12, while an empty level after a reset makes Integer.parseInt
        // throw.
        try {
            if (adNativeLoader == null) {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
                return;
            }
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "analysis_ad_ecpm";
            // The show_ecpm fields are added only when the mediation manager reports a shown ecpm;
            // the event is still saved without them.
            if (mBannerAd != null && mBannerAd.getMediationManager() != null) {
                MediationBaseManager mediationManager = mBannerAd.getMediationManager();
                if (mediationManager != null) {
                    MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                    if (showEcpm != null) {
                        LogTool.d("show_ecpm ------>" + showEcpm.getEcpm());
                        LogTool.d("show_ecpm_adn ------>" + showEcpm.getSdkName());
                        eventsBean.properties.put("show_ecpm", showEcpm.getEcpm());
                        eventsBean.properties.put("show_ecpm_adn", showEcpm.getSdkName());
                    }
                }
            }
            eventsBean.properties.put("ad_place", mPlaceId);
            eventsBean.properties.put("ad_id", mAdId);
            eventsBean.properties.put("ad_type", String.valueOf(1));
            eventsBean.properties.put("level", Integer.parseInt(mLevel));
            eventsBean.properties.put("advertiser", "Gromore");
            MMKVUtils.saveEventData(eventsBean);
            // The socket report is sent only after the local event was saved without an exception.
            adReport();
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }


    /**
     * 进行展示广告事件上报
     *
     * @return void
     */
    private static void adReport() {
        // Revenue is the ecpm string parsed as a float, so "12.5" becomes 12.5f; an empty ecpm or
        // SDK name leaves that field unset.
        AdReportData data = new AdReportData();
        data.ad_id = mAdId;
        data.ad_type = String.valueOf(1);
        if (mBannerAd != null) {
            MediationAdEcpmInfo showEcpm = mBannerAd.getMediationManager().getShowEcpm();
            if (showEcpm != null) {
                if(!Kits.Empty.check(showEcpm.getEcpm())) {
                    data.revenue = Float.parseFloat(showEcpm.getEcpm());
                    LogTool.d("show_ecpm ------>" + showEcpm.getEcpm());
                }

                if(!Kits.Empty.check(showEcpm.getSdkName())) {
                    data.ad_platform = String.valueOf(showEcpm.getSdkName());
                    LogTool.d("show_ecpm_adn ------>" + showEcpm.getSdkName());
                }
            }
        }
        data.action_type = "show";
        data.status = 1;
        data.ad_place = mPlaceId;
        data.advertiser = "Gromore";
        SocketMessageHandler.reportAd(data);
    }

    /**
     * 隐藏banner广告
     *
     * @return void
     */
    public static void hideBanner() {
        // Cancelling stops the looping reloads but keeps the ad and its view, so a later loadAd
        // can make the container visible again through showBanner.
        if (timer != null) {
            timer.cancel();
        }
        if (mBannerContainer != null)
            mBannerContainer.setVisibility(View.GONE);
    }

    /**
     * 循环加载banner广告
     *
     * @param activity
     * @param sceneId
     * @param level
     * @param isPreLoad
     * @param placeId
     * @param circle
     * @return void
     */
    public static void startBannerLooper(final Activity activity, final String sceneId, final String level, final boolean isPreLoad, final String placeId, int circle) {
        // The first tick runs after circle milliseconds, then every circle milliseconds; for
        // example, 30000 reloads the banner every 30 seconds until the timer is cancelled. A
        // looper already running is cancelled first.
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so a new Timer is created each
            // time the looper starts.
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick moves to the UI thread because resetting and loading touch views;
                // clearing the state first makes loadAd send a fresh request instead of only
                // reshowing.
                MainLooper.runOnUiThread(() -> {
                    resetLocalAd();
                    loadAd(activity, sceneId, level, isPreLoad, placeId);
                });
            }
        };
        timer.schedule(timerTask, circle, circle); // delay 为延迟时间~period为轮询间隔。
    }

    /**
     * 重置banner广告
     *
     * @return void
     */
    public static void resetAd() {
        // Does the same as resetLocalAd but also stops and drops the looper timer, ending periodic
        // reloads; the container itself stays in the decor view.
        LogTool.d("重置banner广告");
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mBannerAd = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (bannerView != null) {
            mBannerContainer.removeView(bannerView);
        }
        bannerView = null;
    }

    /**
     * 重置本地banner广告
     *
     * @return void
     */
    public static void resetLocalAd() {
        // Clears the cached ad and loader so the next loadAd requests again, and detaches the
        // banner view while leaving the container and any running looper in place. It is called on
        // load errors, render failures, a dislike choice and each looper tick.
        LogTool.d("重置banner广告");
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mBannerAd = null;
        if (bannerView != null) {
            mBannerContainer.removeView(bannerView);
        }
        bannerView = null;
    }

    /**
     * 展示广告
     *
     * @return void
     */
    private static void showAd() {
        // Does nothing before a successful load has cached an ad.
        if (mBannerAd == null) return;
        mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogTool.d("onBannerAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogTool.d("onBannerAdShow");
                // Each show fires the listener's start callback, then saves the ecpm event and
                // sends the socket report.
                callVideoStart();
                reportAdEcpmInfo();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is reported through the load-failed callback and clears the
                // state, so the next loadAd requests a new banner.
                callLoadFailed(msg);
                resetLocalAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogTool.d("onBannerRenderSuccess");
            }
        });
        mBannerAd.setDislikeCallback(AwSDK.mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                LogTool.d("banner onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason counts as closing: the listener is told and the ad is
                // cleared, while the container stays visible but empty.
                LogTool.d("banner closed");
                callVideoClose();
                resetLocalAd();
            }

            @Override
            public void onCancel() {
                LogTool.d("banner onCancel");
            }

        });
        bannerView = mBannerAd.getExpressAdView();
        if (bannerView != null) {
            if (mBannerContainer != null) {
                // Clearing first leaves exactly one banner in the container, replacing any view
                // from an earlier load.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        }
        LogTool.d("GroMore准备播放banner广告");
    }

    /**
     * 显示banner广告
     *
     * @return void
     */
    private static void showBanner(Activity activity, String sceneId, String level, boolean isPreload, String placeId) {
        // Makes visible again a container that hideBanner set to GONE.
        if (mBannerContainer != null)
            mBannerContainer.setVisibility(View.VISIBLE);
        // A preloaded banner is attached now.
        if (bannerView == null)
            showAd();
    }

    /**
     * Every listener callback passes 1 as its first argument, the same value reported as ad_type
     * in the events.
     */
    private static void callLoadFailed(String message) {
        LogTool.d("callLoadFailed:" + message);
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.loadFailed(1, message);
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.loadSuccess(1);
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.onVideoStart(1);
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.onVideoClosed(1);
    }

}
