/*
 * Shows a floating ball over the game and, when it is tapped, a full-screen dialog that hosts a
 * WebView for the SDK's web pages. init builds the ball hidden and inflates the dialog layout. A
 * ball click goes to showWebDialog, which builds the dialog through showDialog(url, activity) or
 * reuses it, and then decides whether to load again. loadUrl appends token, gravity, version and
 * ban parameters, and the WebView listener switches between the loading, failure and page views.
 * Showing the dialog hides the ball, dismissing it calls showFloatBall, and the shared instance
 * plus static flags such as isFirstLoad carry state between these calls.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.WebViewListener;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.ui.view.progress.ProgressDrawable;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

import java.util.ArrayList;
import java.util.List;

import norrarix.NorraRixView;
import rollmsg.RollMsgManager;

public class FloatBallHelper {

    /**
     * Server-side gate read by init and showFloatBall; while false the ball is neither built nor
     * shown.
     */
    public static volatile boolean isShowFloat;

    /**
     * Size in dp, converted with dip2px, that setLayoutFull gives the web panel when not full
     * screen: a width in landscape, a height in portrait.
     */
    public static volatile int fixedValue = 465;

    /**
     * showFloatBall returns early while this or isGameClose is true.
     */
    public static volatile boolean isClose = false;

    /**
     * Page a ball click opens; getUrl falls back to it for home calls, and loadUrl compares
     * against it to choose between reloading and a fresh load.
     */
    public static volatile String FLOAT_URL;


    /**
     * When false the full-screen toggle icon stays hidden and setLayoutFull does nothing.
     */
    public static volatile boolean isFullScreen;

    public static volatile String NAME_AUTH_FLOAT_URL;

    public static volatile String RANKING_URL;

    /**
     * Set by showDialog(url, activity) to "left" or "bottom" and sent by loadUrl as the gravity
     * parameter, so the dialog must be built before the first load.
     */
    public static volatile String gravityUrlParam;

    private static volatile FloatBallHelper mInstance;

    /**
     * Key-to-URL table that getUrl searches.
     */
    public static volatile List<SdkConfigBean.DataBean.LinkBean> MENU_URL_LIST = new ArrayList<>();
    /**
     * True means the next ball click loads the URL again; loadUrl clears it, and closeAllFloat,
     * loadEmpty and setIsFirstLoad can set it back.
     */
    private static boolean isFirstLoad = true;
    /**
     * Set once by showFloatBall after the banner check passes, so later calls return before
     * reaching it.
     */
    public static volatile boolean isCheckShowBanner;

    public static volatile boolean isGameClose;

    //--float
    public NorraRixView floatBall;

    //--dialog
    private BaseDialog webDialog;
    private View dialogLayout;
    public WebView webView;
    private RelativeLayout rlFloat;
    private LinearLayout llBelow;
    private LinearLayout llWebNetFail, llLoadError, llLoading;
    /**
     * Delayed spinner task posted by onStart; loadingStop removes and nulls it so a quick load
     * never shows the spinner.
     */
    private Runnable runnable;

    private final Handler handler = new Handler();
    private ImageView ivRefresh, mProgressBar;

    private ProgressDrawable mProgressDrawable;

    private RelativeLayout rlStatusBar;
    private ImageView ivFullScreen;

    /**
     * Pixel size filled by computeScreenSize and used by setLayoutFull; both stay 0 until init or
     * computeScreenSize has run.
     */
    private int mScreenWidth, mScreenHeight;

    private FloatBallHelper() {

    }

    /**
     * Creates the shared instance on first call; all dialog and ball state belongs to it.
     */
    public static FloatBallHelper get() {
        if (mInstance == null) {
            synchronized (FloatBallHelper.class) {
                mInstance = new FloatBallHelper();
            }
        }
        return mInstance;
    }


    /**
     * Walks every link and keeps the last one whose key equals url, so with duplicate keys the
     * later entry wins. With no match it returns FLOAT_URL for home calls and "" otherwise; for
     * example getUrl("minigame", false) with no "minigame" key gives "". url must not be null
     * because url.equals is called on it.
     */
    public static String getUrl(String url, boolean isHomeFloat) {
        String changUrl = isHomeFloat ? FLOAT_URL : "";
        if (!Kits.Empty.check(MENU_URL_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean linkBean : MENU_URL_LIST) {
                String key = linkBean.key;
                if (!Kits.Empty.check(key)) {
                    if (url.equals(key)) {
                        changUrl = linkBean.url;
                    }
                }
            }
        }
        return changUrl;
    }

    /**
     * Only widths change in landscape and only heights in portrait. Checked gives the screen size
     * minus the status bar view, for example a portrait height of 2000 px minus 80 px gives 1920
     * px; unchecked gives dip2px(fixedValue). All four views get the same value so they stay
     * aligned.
     */
    private void setLayoutFull(boolean checked) {
        if (isFullScreen) {
            ViewGroup.LayoutParams floatParams = rlFloat.getLayoutParams();
            ViewGroup.LayoutParams webParams = webView.getLayoutParams();
            ViewGroup.LayoutParams belowParams = llBelow.getLayoutParams();
            ViewGroup.LayoutParams loadErrorParams = llLoadError.getLayoutParams();

            if (Constants.IS_LANDSCAPE) {
                floatParams.width = checked ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
                webParams.width = checked ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
                belowParams.width = checked ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
                loadErrorParams.width = checked ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
            } else {
                floatParams.height = checked ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
                webParams.height = checked ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
                belowParams.height = checked ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
                loadErrorParams.height = checked ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
            }

            rlFloat.setLayoutParams(floatParams);
            webView.setLayoutParams(webParams);
            llBelow.setLayoutParams(belowParams);
            llLoadError.setLayoutParams(loadErrorParams);
        }
    }

    private Animation refreshAnim;

    /**
     * Posting to ivRefresh delays the start until the view's queue runs; the animation is loaded
     * once and reused.
     */
    private void loadRefreshAnim() {
        if (ivRefresh != null) {
            ivRefresh.post(() -> {
                if (refreshAnim == null) {
                    refreshAnim = AnimationUtils.loadAnimation(AwSDK.mActivity, ResourceUtil.getAnimId(AwSDK.mActivity, "aw_anim_refresh"));
                }
                ivRefresh.startAnimation(refreshAnim);
            });
        }
    }

    /**
     * Remembers whether the previous loadUrl call was for FLOAT_URL.
     */
    public static boolean isLastLoadFloatUrl;

    /**
     * 加载网页
     *
     * @param url String
     */
    private void loadUrl(String url) {
        if (webView == null) {
            LogTool.e("webView is null !!!");
            return;
        }

        if (Kits.Empty.check(url)) {
            LogTool.e("url is empty !!!");
            return;
        }

        // Cleared before the reload check, so an in-place reload also counts as a load for later
        // ball clicks.
        isFirstLoad = false;
        boolean isLoadFloatUrl = url.equals(FLOAT_URL);
        // When both this and the last load target FLOAT_URL and the WebView still reports that
        // same URL, the page is reloaded as is and no parameters are rebuilt.
        if (isLoadFloatUrl && isLastLoadFloatUrl) {
            String webUrl = webView.getUrl();
            if (!Kits.Empty.check(webUrl) && webUrl.equals(url)) {
                LogTool.e("上次加载的是悬浮球，reload：" + Kits.changeParamForKey(webUrl, "token", "***"));
                webView.reload();
                return;
            }
        }
        isLastLoadFloatUrl = isLoadFloatUrl;

        // Makes sure a "?" exists so parameters can follow.
        if (!url.contains("?")) {
            url += "?";
        }
        String token = "token=";
        // A URL that already has a parameter gets "&token="; for example "p" becomes "p?token=…"
        // while "p?a=1" becomes "p?a=1&token=…".
        if (url.contains("=")) {
            token = "&token=";
        }
        String gravityParam = "&gravity=" + gravityUrlParam;

        String bannedParam = "&banned=0"; // 不是封禁账号
        if (Constants.IS_BAN_USER) {
            bannedParam = "&banned=1"; // 账号封禁
        }
        // Parameters are appended in a fixed order: token, gravity, standard=1, version_name,
        // banned.
        String realUrl = url + token + MMKVUtils.getToken() + gravityParam + "&standard=1&version_name=" + Constants.SDKVersionName.VERSION_NAME + bannedParam;
        webView.loadUrl(realUrl);
        // the token is masked in the log output
        LogTool.e("url:" + url + token + "***" + gravityParam + "&standard=1&version_name=" + Constants.SDKVersionName.VERSION_NAME + bannedParam);
        // Hides the system navigation bar on both the activity and the dialog after each fresh
        // load.
        SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }

    /**
     * 显示WebView dialog
     */
    private void showDialog(String url, Activity activity) {
        // Portrait defaults: slide in from the bottom and anchor to the bottom edge.
        int gravity = Gravity.BOTTOM;

        int windowAnimations = ResourceUtil.getStyleId(activity, "dialog_anim_bottom");
        if (Constants.IS_LANDSCAPE) {
            // In landscape the dialog slides in from the side and the page is told "left".
            windowAnimations = ResourceUtil.getStyleId(activity, "dialog_anim_horizontal");
            gravity = Gravity.START;
            gravityUrlParam = "left";
        } else {
            gravityUrlParam = "bottom";
        }

        // Reuses the layout inflated by init when it exists; showWebDialog nulls it to force a new
        // one.
        if (dialogLayout == null) {
            initDialogLayout(activity);
        }

        int reloadId = ResourceUtil.getId(activity, "iv_refresh");
        int fullScreenId = ResourceUtil.getId(activity, "iv_full_screen");

        // Click handlers are bound by resource id: tapping float_layout closes the dialog, and
        // both reload views plus the throttled refresh icon call webViewReLoad.
        webDialog = new BaseDialog.Builder(activity, dialogLayout, getClass().getName())
                .setWindowAnimations(windowAnimations)
                .height(WindowManager.LayoutParams.MATCH_PARENT)
                .width(WindowManager.LayoutParams.MATCH_PARENT)
                .gravity(gravity)
                .cancelTouchOut(true)
                .addViewOnclick(ResourceUtil.getId(activity, "float_layout"), v -> closeDialog())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reload"), v -> webViewReLoad())
                .addViewOnclick(ResourceUtil.getId(activity, "load_fail"), v -> webViewReLoad())
                .addViewOnclick(reloadId, v -> {
                    if (ClickUtils.isFastClick()) return;
                    webViewReLoad();
                })
                .addViewOnclick(fullScreenId, v -> {
                    // The icon's selected state doubles as the full-screen flag passed to
                    // setLayoutFull.
                    ivFullScreen.setSelected(!ivFullScreen.isSelected());
                    setLayoutFull(ivFullScreen.isSelected());
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game"), v -> {
                    String miniGameUrl = getUrl("minigame", false);
                    MiniGameDialog.show(miniGameUrl, NoticeDialog.SERVER_ID, NoticeDialog.ROLE_ID, false);
                })
                .build();
        // Shows the dialog and hides the ball; the views below are then looked up inside the
        // dialog.
        showDialog();
        ivRefresh = webDialog.findViewById(reloadId);
        rlStatusBar = webDialog.findViewById(ResourceUtil.getId(activity, "rl_status_bar"));
        ivFullScreen = webDialog.findViewById(fullScreenId);
        ivFullScreen.setSelected(false);
        ivFullScreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);

        // onStart schedules the spinner, and onSuccess and onFail both call loadingStop first,
        // which cancels a spinner that has not yet appeared.
        WebViewConfigUtil.setWebViewListener(new WebViewListener() {
            @Override
            public void onSuccess(String url) {
                loadingStop();
                // The page is revealed 300 ms after success.
                MainLooper.getInstance().postDelayed(() -> showPage(url), 300L);
            }

            @Override
            public void onFail() {
                loadingStop();
                LogTool.d("web加载失败");
                // On failure both the failure view and the WebView are hidden, then the failure
                // view alone is shown after 400 ms.
                llWebNetFail.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                MainLooper.runOnUiThread(() -> showNetFail(), 400L);
            }

            @Override
            public void onStart() {
                if (runnable == null) {
                    runnable = () -> showLoading();
                }
                // A load that finishes within 3000 ms never shows the spinner, because loadingStop
                // removes this task first.
                handler.postDelayed(runnable, 3000L);
            }

            /**
             * 显示加载提醒 超过三秒展示
             */
            private void showLoading() {
                loadingShow();
            }

            /**
             * 显示网络连接失败
             */
            private void showNetFail() {
                llWebNetFail.setVisibility(View.VISIBLE);
            }

            private void showPage(String url) {
                llWebNetFail.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // An about:blank result keeps the WebView hidden.
                if (url.equals("about:blank")) {
                    LogTool.e("加载空地址 不显示");
                    webView.setVisibility(View.GONE);
                }
            }
        });

        //设置WebView
        webView = webDialog.findViewById(ResourceUtil.getId(activity, "web_game_view"));
        webView.setBackgroundColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_color_white")));
        // The same "load_fail" view; this reference drives visibility.
        llWebNetFail = webDialog.findViewById(ResourceUtil.getId(activity, "load_fail"));
        rlFloat = webDialog.findViewById(ResourceUtil.getId(activity, "rl_webview_container"));
        llBelow = webDialog.findViewById(ResourceUtil.getId(activity, "ll_webview_below"));
        // The same "load_fail" view again; this reference is resized by setLayoutFull.
        llLoadError = webDialog.findViewById(ResourceUtil.getId(activity, "load_fail"));

        llLoading = webDialog.findViewById(ResourceUtil.getId(activity, "loading"));
        mProgressBar = webDialog.findViewById(ResourceUtil.getId(activity, "aw_common_empty_progressbar_iv"));
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_color_white")));
        mProgressBar.setImageDrawable(mProgressDrawable);

        WebViewConfigUtil.setWebViewConfig(webView);
        WebViewServicePresent.init(webView);
        // Starts on a hardware layer; the show listener briefly drops to a software layer on later
        // shows.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        H5JsPresent javascriptInterface = new H5JsPresent(AwSDK.mActivity);
        // Exposes the JavaScript bridge object to pages under H5_JS_KEY.
        webView.addJavascriptInterface(javascriptInterface, WebViewConfigUtil.H5_JS_KEY);
        // After dismissal the ball is offered again, then at most one follow-up dialog opens:
        // pending notices first, otherwise the first ranking entry not yet shown.
        webDialog.setOnDismissListener(dialog -> {
            showFloatBall();
            if (!Kits.Empty.check(NoticeDialog.noticeList) && NoticeDialog.IS_EXE) {
                NoticeDialog.show(NoticeDialog.mCount);
            } else if (!Kits.Empty.check(RankingDialog.rankList)) {
                for (int i = 0; i < RankingDialog.rankList.size(); i++) {
                    RankingBean.DataBean dataBean = RankingDialog.rankList.get(i);
                    if (dataBean != null && !dataBean.isShow) {
                        RankingDialog.show(i);
                        break;
                    }
                }

            }
        });

        webDialog.setOnShowListener(dialog -> {
            if (!isFirstLoad) {
                // On shows after the first load, the layer is switched to software and restored to
                // hardware after 200 ms.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                MainLooper.getInstance().postDelayed(() -> webView.setLayerType(View.LAYER_TYPE_HARDWARE, null), 200L);
            }
        });

        // Loads last, after every view and listener is bound, so the callbacks find their views.
        loadUrl(url);

    }

    private void showMiniGameView() {
        // Needs webDialog to exist; the icon is shown only when a mini game exists and
        // isAutoShowMiniGame(false) returns false.
        int id = ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game");
        ImageView ivMiniGame = webDialog.findViewById(id);
        boolean isShowMiniGame = NoticeDialog.checkHasMiniGame() && !MMKVUtils.isAutoShowMiniGame(false);
        if (!isShowMiniGame) {
            ivMiniGame.setVisibility(View.GONE);
        } else {
            ivMiniGame.setVisibility(View.VISIBLE);
        }
    }


    //--public

    public void closeAllFloat() {
        // isFirstLoad is reset only when a dialog existed, so the next ball click loads the page
        // again.
        if (webDialog != null) {
            webDialog.dismiss();
            isFirstLoad = true;
        }
        hideFloatBall();
        RollMsgManager.getInstance().close();
    }

    public void closeDialog() {
        // Runs on the main looper; the ball is offered even when no dialog exists.
        MainLooper.getInstance().post(() -> {
            if (webDialog != null) {
                webDialog.dismiss();
            }
            showFloatBall();
        });
    }

    public void computeScreenSize(Activity activity) {
        Application application = AwSDK.mApplication;
        // Prefers the SDK's application context and otherwise falls back to the activity's
        // application.
        Context context = application != null ? application : activity.getApplication();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point pt = new Point();
        wm.getDefaultDisplay().getSize(pt);
        mScreenWidth = pt.x;
        mScreenHeight = pt.y;
    }

    public void finishFloatBall() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                // Destroys the WebView before the dialog and ball are closed; the next dialog builds
                // a new one.
                webView.destroy();
                webView = null;
            }
            closeAllFloat();
        });
    }


    public ViewGroup.MarginLayoutParams getLayoutParams() {
        // Null until init has built the ball.
        return floatBall != null ? floatBall.getLayoutParams() : null;
    }

    public void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    public void init() {
        // Order matters: server gate, live activity, screen size, hidden ball, then dialog layout.
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        computeScreenSize(activity);

        floatBall = new NorraRixView.NorraRixBuilder(activity, AwSDK.parentLayout).setClickListener(v -> {
            MMKVUtils.setClickFloat();
            MMKVUtils.saveEventData(Constants.EventKey.APP_CLICK_FLOAT_BALL);
            showWebDialog(FLOAT_URL, true);
        }).build();
        // The ball stays hidden until showFloatBall passes its checks.
        floatBall.setVisibility(View.GONE);
        initDialogLayout(activity);
    }

    public void initDialogLayout(Activity activity) {
        // The layout is chosen by orientation, matching the gravity chosen in showDialog.
        String layoutName = "aw_floating_view_vertical_bottom";
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_floating_view_horizontal";
        }
        dialogLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
    }

    public void loadEmpty() {
        // Hides the view, loads an empty URL and resets isFirstLoad so the next ball click loads
        // the page again.
        if (webView == null) return;

        webView.setVisibility(View.GONE);
        webView.loadUrl("");
        isFirstLoad = true;
    }

    public void loadingShow() {
        // Needs the views bound in showDialog. Without a ProgressDrawable it uses an Animatable
        // drawable, or else rotates 36000 degrees over 100000 ms, which is 100 turns at one turn
        // per second.
        llLoading.setVisibility(View.VISIBLE);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            final Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                mProgressBar.animate().rotation(36000).setDuration(100000);
            }
        }

    }

    /**
     * Also cancels the pending spinner task; the plain-rotation fallback turns back to 0 over 300
     * ms.
     */
    public void loadingStop() {
        llLoading.setVisibility(View.GONE);
        handler.removeCallbacks(runnable);
        runnable = null;
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else {
            final Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                mProgressBar.animate().rotation(0).setDuration(300);
            }
        }
    }

    public void setIsFirstLoad(boolean isFirst) {
        // Hides the WebView so the next load is not shown until it succeeds.
        if (webView != null)
            webView.setVisibility(View.GONE);
        isFirstLoad = isFirst;
    }

    public void showFloatBall() {
        // The ball is shown only after every guard passes: server gate, stored token, logged-in
        // state and neither close flag.
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }

        if (!LoginPresent.isLogged) {
            return;
        }

        if (isClose || isGameClose) {
            return;
        }

        // Roll messages are refreshed even when the dialog later keeps the ball hidden.
        RollMsgManager.isFloatShow = true;
        RollMsgManager.getInstance().refresh(false);
        //已经弹出对话框时 不显示浮窗按钮
        BaseDialog tempDialog = get().webDialog;
        // An open dialog, or one whose isHint flag is set, keeps the ball hidden.
        if (tempDialog != null && (tempDialog.isShowing() || tempDialog.isHint)) {
            return;
        }

        // Builds the ball on demand; init can still leave it null if the activity is gone.
        if (floatBall == null) {
            init();
        }

        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.undock();
        }

        //--bannerDialog
        if (!BannerDialog.isShowBanner) {
            return;
        }

        // Only the first call that reaches this point sets the banner flag.
        if (isCheckShowBanner) {
            return;
        }
        isCheckShowBanner = true;
    }

    public void showWebDialog(String url) {
        showWebDialog(url, false);
    }

    public void webViewCoinReLoad() {
        // Replaces the token in the current URL with the stored one, appends redirect=platformCoin
        // and loads it; does nothing without a WebView.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String coinUrl = Kits.changeParamForKey(webView.getUrl(), "token", MMKVUtils.getToken()) + "&redirect=platformCoin";
                LogTool.e("ReLoad url:" + Kits.changeParamForKey(coinUrl, "token", "***"));
                webView.loadUrl(coinUrl);
            }
        });
    }

    public void webViewReLoad() {
        // Reloads the current URL with a fresh token instead of calling reload(), so an expired
        // token is replaced; the logged copy masks it.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String url = Kits.changeParamForKey(webView.getUrl(), "token", MMKVUtils.getToken());
                LogTool.e("ReLoad url:" + Kits.changeParamForKey(url, "token", "***"));
                webView.loadUrl(url);
            }
        });
    }

    public void showWebDialog(String url, boolean isFloatClick) {
        // Three paths: rebuild everything when any piece is missing, reuse and reshow a hidden
        // dialog, and skip the reload for a ball click after the first load so the page keeps its
        // state.
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }

        MMKVUtils.isShowBannerDialog();

        if (webDialog == null || webView == null || dialogLayout == null) {
            // Nulling these makes showDialog inflate a fresh layout and bind a new WebView.
            webView = null;
            dialogLayout = null;
            showDialog(url, activity);
            showMiniGameView();
            return;
        }
        showMiniGameView();


        if (!webDialog.isShowing()) {
            showDialog();
        }

        if (isFloatClick && !isFirstLoad) {
            LogTool.w("点击悬浮球 && 非首次加载，不重新加载");
            return;
        }

        loadUrl(url);

    }

    private void showDialog() {
        // Showing the dialog always hides the ball, even when no dialog exists.
        if (webDialog != null) {
            webDialog.show();
        }
        hideFloatBall();
    }
}
