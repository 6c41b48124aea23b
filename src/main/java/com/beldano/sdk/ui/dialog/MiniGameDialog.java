/*
 * Shows a full-screen, undimmed WebView dialog for a mini game or H5 page. The static show posts
 * to the main looper and creates a new instance on AwSDK.mActivity. exeShow builds the dialog,
 * configures the WebView and attaches the JS bridge. It then appends the token, layout, package,
 * server, role and mode parameters to the URL and loads it. A refresh button reloads the page and
 * spins an icon, and the back key is swallowed. In game mode the page and refresh button stay
 * invisible for three seconds after loading starts.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

public class MiniGameDialog {

    private BaseDialog miniGameDialog;
    private Animation refreshAnim;
    private ImageView ivRefresh;
    private WebView webView;

    public static boolean IS_CONFIG = false;

    private void dismiss() {
        if (null != miniGameDialog)
            miniGameDialog.dismiss();
    }

    // Hides the token value so it does not end up in logs
    private static String maskToken(String url, String token) {
        // Returns the URL unchanged when it is null or the token is empty; otherwise every
        // occurrence of the token is replaced with "***".
        if (url == null || Kits.Empty.check(token)) {
            return url;
        }
        return url.replace(token, "***");
    }

    private void exeShow(Activity activity, String gameUrl, String serverId, String roleId, boolean isGame) {
        if (Kits.Empty.check(gameUrl)) {
            LogTool.e("url is empty");
            return;
        }
        dismiss();
        int refreshId = ResourceUtil.getId(activity, "iv_refresh");
        miniGameDialog = new BaseDialog.Builder(activity, "aw_dialog_minigame", getClass().getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .dim(0.0F)
                .addViewOnclick(refreshId, view -> {
                    if (null != webView) {
                        String refreshUrl = webView.getUrl();
                        // The first refresh appends "&rf=1" and loads that URL; after that the URL
                        // already carries rf=1, so later refreshes just reload.
                        if (refreshUrl.contains("rf=1")) {
                            webView.reload();
                        } else {
                            refreshUrl += "&rf=1";
                            webView.loadUrl(refreshUrl);
                        }
                        LogTool.e(maskToken(webView.getUrl(), MMKVUtils.getToken()));
                    }
                    if (null != ivRefresh) {
                        ivRefresh.post(() -> {
                            // The animation is loaded on first use and reused by later refreshes.
                            if (refreshAnim == null) {
                                refreshAnim = AnimationUtils.loadAnimation(AwSDK.mActivity, ResourceUtil.getAnimId(AwSDK.mActivity, "aw_anim_refresh"));
                            }
                            //开始执行动画
                            ivRefresh.startAnimation(refreshAnim);
                        });
                    }
                })
                .build();
        miniGameDialog.show();
        // Returning true for KEYCODE_BACK consumes the key, so back does not close the dialog.
        miniGameDialog.setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
        ivRefresh = miniGameDialog.findViewById(refreshId);
        webView = miniGameDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // In game mode both views start invisible and are revealed by the delayed task at the end
        // of this method.
        if (isGame) {
            ivRefresh.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }
        WebViewConfigUtil.setWebViewConfig(webView);
        WebViewServicePresent.init(webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.addJavascriptInterface(new H5JsPresent(activity), WebViewConfigUtil.H5_JS_KEY);
        // A bare URL such as "/game" becomes "/game?token=T"; one that already has a query, such
        // as "/game?a=1", becomes "/game?a=1&token=T"; the remaining parameters are then joined
        // with "&".
        if (!gameUrl.contains("?")) {
            gameUrl += "?";
        }
        String token = MMKVUtils.getToken();
        if (gameUrl.contains("=")) {
            gameUrl += ("&token=" + token);
        } else {
            gameUrl += "token=" + token;
        }
        gameUrl += ("&gravity=" + (Constants.IS_LANDSCAPE ? "left" : "bottom"));
        gameUrl += ("&package_name=" + DeviceUtil.getPackageName());
        gameUrl += ("&server_id=" + serverId);
        gameUrl += ("&role_id=" + roleId);
        // at is 1 for game mode and 2 otherwise; gravity is left in landscape and bottom in
        // portrait.
        gameUrl += ("&at=" + (isGame ? "1" : "2"));
        webView.loadUrl(gameUrl);
        LogTool.e("url:" + maskToken(gameUrl, token));
        if (isGame) {
            MainLooper.getInstance().postDelayed(() -> {
                ivRefresh.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
            }, 3000);

        }
    }

    /**
     * Each call runs on the main thread with a fresh instance, so the dismiss inside exeShow only
     * affects a dialog held by that same instance.
     */
    public static void show(String gameUrl, String serverId, String roleId, boolean isGame) {
        MainLooper.getInstance().post(() -> new MiniGameDialog().exeShow(AwSDK.mActivity, gameUrl, serverId, roleId, isGame));
    }

}
