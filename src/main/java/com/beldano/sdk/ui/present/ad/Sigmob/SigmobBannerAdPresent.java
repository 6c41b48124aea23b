/*
 * Loads, shows, hides and reports a Sigmob (WindMill) banner pinned to the bottom centre of
 * AwSDK.mActivity's decor view. All state is static: one banner view, its FrameLayout container, a
 * refresh Timer, and the id, level and place strings that are filled only on load success and read
 * by the show reports. loadAd defers to AdPresent.initAndLoad with type 3 until init has
 * succeeded. It then maps the scene id to an ad id through Constants.CONFIG_AD_IDS and either
 * re-shows the existing view or builds a new view, request and container with callbacks that show,
 * reset or report. startBannerLooper resets and reloads on the main thread at a fixed interval,
 * and hideBanner stops that and hides the container. Events are saved through MMKVUtils, and show
 * reports also go out through SocketMessageHandler.
 */
package com.beldano.sdk.ui.present.ad.Sigmob;

import app.socket.SocketMessageHandler;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: Banner广告
 */
public class SigmobBannerAdPresent {

    /**
     * Holds the refresh loop from startBannerLooper. hideBanner cancels it without clearing it,
     * while resetAd cancels it and sets it to null.
     */
    private static Timer timer;
    /**
     * Non-null means a banner was requested and not yet reset, which makes loadAd re-show instead
     * of request again.
     */
    private static WMBannerView bannerView;

    /**
     * Set together in onAdLoadSuccess and cleared to "" by both reset methods. Reports made in
     * between carry the loaded ad's values.
     */
    private static String mAdId, mLevel, mPlaceId;// 上报需要
    /**
     * Added to the decor view by loadAd and kept attached after resets; only its child view is
     * removed.
     */
    private static FrameLayout mBannerContainer;// Sigmob广告容器

    /**
     * Sends the socket show report with action "show" and status 1. reportAdEcpmInfo calls it only
     * after it has saved its own event.
     */
    private static void adReport(AdInfo adapterShowInfo) {
        AdReportData data = new AdReportData();
        data.ad_id = mAdId;
        data.ad_type = String.valueOf(1);
        if (adapterShowInfo != null) {
            String eCPM = adapterShowInfo.geteCPM();
            // revenue and ad_platform are filled only when the SDK supplies a non-empty value.
            // Otherwise they keep AdReportData's defaults.
            if (!Kits.Empty.check(eCPM)) {//存在出价
                // A non-numeric eCPM throws here. The catch in reportAdEcpmInfo then drops the
                // socket report.
                data.revenue = Float.parseFloat(eCPM);//价格
                LogTool.d("show_ecpm ------>" + eCPM);
            }
            if (!Kits.Empty.check(adapterShowInfo.getNetworkName())) {//存在平台
                data.ad_platform = String.valueOf(adapterShowInfo.getNetworkName());//平台
                LogTool.d("show_ecpm_adn ------>" + adapterShowInfo.getNetworkName());
            }
        }
        data.action_type = "show";
        data.status = 1;
        data.ad_place = mPlaceId;
        data.advertiser = "Tobid";
        SocketMessageHandler.reportAd(data);
    }

    /**
     * These four callbacks pass 1 as the ad type, the same value written as ad_type in this
     * class's reports.
     */
    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(1, msg);
        }
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(1);
        }
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(1);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(1);
        }
    }

    /**
     * 隐藏banner广告
     */
    public static void hideBanner() {
        // The container is hidden, not removed, so the next loadAd with a live view makes it
        // visible again through showBanner.
        if (timer != null) timer.cancel();// 取消banner循环
        if (mBannerContainer != null) mBannerContainer.setVisibility(View.GONE);// 隐藏banner广告
    }

    /**
     * @param activity           上下文
     * @param advertiserSceneId  Tobid场景id
     * @param level              用户等级
     * @param isPreload          是否仅预加载（为true时加载成功后不自动展示）
     * @param placeId            广告位置
     */
    public static void loadAd(Activity activity, String advertiserSceneId,
                              String level, boolean isPreload, String placeId) {

        if (Kits.Empty.check(advertiserSceneId)) {
            callLoadFailed("场景id不能为空");
            return;
        }

        // The init callback performs the load later. For type 3 it passes false as isPreload, so
        // the banner is shown once loaded.
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            AdPresent.initAndLoad(activity, advertiserSceneId, level,
                    isPreload, placeId, "", 3);
            return;
        }

        // The checks run in order: scene id, init state, id map, then the mapped id. Each failure
        // reports through loadFailed and returns.
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        String adId = Constants.CONFIG_AD_IDS.get(advertiserSceneId);

        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        // An existing view is only shown again (a preloaded one is attached) and no new request is
        // made, so a different scene id reuses the old banner until a reset.
        if (bannerView != null) {// 上一个广告位没有被清空时 直接显示
            showBanner(activity, advertiserSceneId,
                    level, isPreload, placeId);
            return;
        }

        // This is reached only with bannerView null, so a new view is created here every time.
        if (bannerView == null || (!Kits.Empty.check(mAdId) && !mAdId.equals(adId))) {
            bannerView = new WMBannerView(activity);
            bannerView.setAutoAnimation(true);
        }

        // 广告尺寸转换
        Display display = AwSDK.mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The screen width in pixels. For example, a 1080-pixel-wide screen requests ad_key_width
        // 1080.
        float widthPixels = dm.widthPixels;

        int width = (int) widthPixels;
        LogTool.d("屏幕宽度：" + width + " float：" + widthPixels);
        Map<String, Object> options = new HashMap<>();
        // The banner request asks for the full screen width through the "ad_key_width" option.
        options.put("ad_key_width", width);

        WMBannerAdRequest wmBannerAdRequest = new WMBannerAdRequest(adId, "", options);

        if (bannerView != null)
            bannerView.loadAd(wmBannerAdRequest);
        // The load event is saved as soon as the request is made, whether or not the load later
        // succeeds.
        reportLoadAd(adId);

        //原生的广告容器, 上一次加载的容器先移除
        if (mBannerContainer != null)
            ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
        // A fresh container is made for each new request after the previous one is detached from
        // its parent.
        mBannerContainer = new FrameLayout(AwSDK.mActivity);
        // 创建布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // 原生的广告容器添加到Activity控件集合框架中,为之后的显示做准备
        ViewGroup rootView = (FrameLayout) AwSDK.mActivity.getWindow().getDecorView();
        // The decor view is cast to FrameLayout so the bottom-centre gravity in layoutParams takes
        // effect.
        rootView.addView(mBannerContainer, layoutParams);

        //广告相关回调
        bannerView.setAdListener(new WMBannerAdListener() {
            @Override
            public void onAdAutoRefreshFail(WindMillError windMillError, String placementId) {
                // Failure is reported before the reset here. A listener that calls loadAd from
                // loadFailed would therefore still find the old view and only re-show it.
                callLoadFailed(windMillError.getMessage());
                resetLocalAd();
            }

            @Override
            public void onAdAutoRefreshed(AdInfo adInfo) {
                LogTool.d("Banner刷新广告");
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                LogTool.d("onBannerAdClicked");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                LogTool.d("banner closed");
                // Closing clears the view, so the next loadAd makes a new request.
                callVideoClose();
                resetLocalAd();
            }

            @Override
            public void onAdLoadError(WindMillError windMillError, String placementId) {
                LogTool.d("sigmob加载Banner广告失败: " + windMillError.getErrorCode() +
                        "---->" + windMillError.getMessage() + "----> adid:" + adId);
                // The reset runs before the failure report, so a loadAd made from loadFailed
                // starts a fresh request.
                resetLocalAd();
                callLoadFailed(windMillError.getMessage());
            }

            @Override
            public void onAdLoadSuccess(String placementId) {
                LogTool.d("banner load success");
                LogTool.d("sigmob加载banner广告成功");
                mAdId = adId;
                mLevel = level;
                mPlaceId = placeId;
                callLoadSuccess();
                // A preloaded banner stays out of the container until loadAd is called again and
                // showBanner attaches it.
                if (isPreload) {
                    return;
                }
                showAd();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                LogTool.d("onBannerAdShow");
                callVideoStart();
                // Each show saves the eCPM event and, through reportAdEcpmInfo, sends the socket
                // report.
                reportAdEcpmInfo(adInfo);
            }
        });

        LogTool.d("sigmob请求加载banner广告");
    }

    public static void reportLoadAd(String adId) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        String account = "";
        // With no stored user or an empty account, the event records an empty account string.
        if ((userInfo != null) && !Kits.Empty.check(userInfo.account)) {
            account = userInfo.account;
        }
        properties.put("account", account);
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(1));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Tobid");

        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * mLevel goes through Integer.parseInt, so an empty or non-numeric level throws. The catch
     * then skips both the saved event and the socket report.
     */
    public static void reportAdEcpmInfo(AdInfo adapterShowInfo) {
        try {
            if (bannerView != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                String eCPM = adapterShowInfo.geteCPM();//价格
                String networkName = adapterShowInfo.getNetworkName(); //平台
                // show_ecpm_adn is written only when an eCPM exists, even if a network name is
                // present.
                if (eCPM != null) {
                    properties.put("show_ecpm", eCPM);
                    LogTool.d("show_ecpm ------>" + eCPM);
                    properties.put("show_ecpm_adn", networkName);
                    LogTool.d("show_ecpm_adn ------>" + networkName);
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(1));
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Tobid");
                MMKVUtils.saveEventData(eventsBean);
                adReport(adapterShowInfo);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }

    /**
     * 重置广告
     */
    public static void resetAd() {
        // Differs from resetLocalAd only in also stopping and clearing the refresh timer.
        LogTool.d("重置banner广告");
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // This removes the view from the still-attached container. A later load adds a new
        // container after detaching this one.
        if (bannerView != null) mBannerContainer.removeView(bannerView);
        bannerView = null;
    }

    // 重置广告
    public static void resetLocalAd() {
        LogTool.d("重置banner广告");
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        if (bannerView != null) mBannerContainer.removeView(bannerView);
        bannerView = null;
    }

    // 显示banner广告
    private static void showAd() {
        // isReady guards against attaching a view whose load has not finished.
        if (bannerView != null && bannerView.isReady()) {
            if (mBannerContainer != null) {
                // Clearing first keeps at most one banner in the container.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
            LogTool.d("sigmob准备播放banner广告");
        }
    }

    // 显示banner广告
    private static void showBanner(Activity activity, String advertiserSceneId, String level, boolean isPreload, String placeId) {
        if (mBannerContainer != null) mBannerContainer.setVisibility(View.VISIBLE);// 显示banner广告
        // A null parent means the view was loaded as a preload and never attached, so it is added
        // now.
        if (bannerView.getParent() == null) showAd();// 预加载的banner此时添加
    }

    /**
     * 启动banner自动刷新
     *
     * @param interval 刷新间隔（毫秒）
     */
    public static void startBannerLooper(Activity activity, String sceneId, String level, boolean isPreload,
                                         String placeId, int interval) {
        // Any earlier timer is cancelled before it is replaced.
        if (timer != null) timer.cancel();
        // The first run waits one interval, and later runs repeat at the same period. For example,
        // 30000 reloads after 30 s and every 30 s after that. Timer.schedule throws
        // IllegalArgumentException for a negative delay or a non-positive period.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the view changes are posted to the
                // UI thread.
                MainLooper.runOnUiThread(() -> {
                    // Resetting first clears bannerView, so loadAd takes the new-request path
                    // instead of re-showing the old banner.
                    resetLocalAd();
                    loadAd(activity, sceneId, level, isPreload, placeId);
                });
            }
        }, interval, interval);
    }
}
