/*
 * Shows a full-screen dialog with a WebView that loads an H5 payment page, plus back, close and
 * refresh controls and a title taken from the page. show builds the dialog, sets up the WebView
 * and its JavaScript bridge, and loads the URL last through initData. On dismissal by any route,
 * the stored H5 pay indent is cleared and the H5 pay result is read from MMKVUtils. That result is
 * passed to QueryPayIndentDialog or, when there is none, reported as a cancel for the order, and
 * the WebView is then destroyed.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class H5PayDialog {
    private WebView webView;
    private TextView urlText;
    private Animation refreshAnim;
    private BaseDialog payDialog;

    private String url;

    /**
     * Kept so that a payment with no stored result can still be reported as cancelled by its order
     * number.
     */
    private PayData localPayData;

    private void dismiss() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    private void initData() {
        // An empty or null URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Maps a stored result's generic pay type to an entry of Constants.PAY_TYPE_LIST. "wechat"
     * takes the first entry containing WEIXIN and "alipay" the first containing ALI; any other
     * value stays as it is. Whether the final pay type contains QR decides the flag passed to
     * QueryPayIndentDialog. Any exception, including one raised by a null pay type, is only
     * logged.
     */
    private void queryIndent() {
        try {
            PayData indent = MMKVUtils.getH5PayResult();
            if (indent != null) {
                if (!Kits.Empty.check(indent.getPayType())) {
                    if (indent.getPayType().equals("wechat")) {
                        for (String payType : Constants.PAY_TYPE_LIST) {
                            if (payType.contains("WEIXIN")) {
                                indent.setPayType(payType);
                                break;
                            }
                        }
                    } else if (indent.getPayType().equals("alipay")) {
                        for (String payType : Constants.PAY_TYPE_LIST) {
                            if (payType.contains("ALI")) {
                                indent.setPayType(payType);
                                break;
                            }
                        }
                    }
                }
                new QueryPayIndentDialog().show(indent, true, indent.getPayType().contains("QR"));
            } else if(localPayData != null) {
                AwSDKNotifier.payCancelListener(localPayData.orderNum);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    /**
     * Walks back through the WebView history first and closes the dialog only when there is
     * nothing to go back to; show must have run, because payDialog is used without a null check.
     */
    public void onBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            payDialog.dismiss();
        }
    }

    public void show(PayData payData, String url) {
        Activity activity = AwSDK.mActivity;
        this.url = url;
        // Closes any dialog this instance already holds before replacing it; that old dialog's own
        // dismiss listener then also runs queryIndent.
        dismiss();
        localPayData = payData;

        // The screen size in pixels is converted to dp below so the dialog fills the display.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        payDialog = new BaseDialog.Builder(activity, "aw_activity_web_pay", getClass().getName())
                .widthDp(DensityUtil.px2dip(dm.widthPixels))
                .heightDp(DensityUtil.px2dip(dm.heightPixels))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    MMKVUtils.saveEventData("app_pay_window_close");
                    dismiss();
                })
                .build();
        payDialog.show();
        // The back key is consumed and does nothing, so the dialog closes only through its
        // buttons, onBack or dismiss.
        payDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        // Runs for every way the dialog closes. The stored indent is cleared before queryIndent
        // reads the H5 pay result, and the WebView is destroyed last, once the dialog is gone.
        payDialog.setOnDismissListener(dialog -> {
            LogTool.d("H5PayDialog的onDestroy");
            MMKVUtils.saveH5PayIndent(null);
            queryIndent();
            webView.destroy();
        });
        ProgressBar pb = payDialog.findViewById(ResourceUtil.getId(activity, "pb"));
        webView = payDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // After the pay configuration is applied, H5JsPresent is exposed to the page script under
        // WebViewConfigPayUtil.H5_JS_KEY.
        webView.addJavascriptInterface(new H5JsPresent(activity), WebViewConfigPayUtil.H5_JS_KEY);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb != null) {
                    // The bar hides at 100 percent and reappears whenever a later load reports
                    // less.
                    pb.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title is ignored, so the previous title stays on screen.
                if (!Kits.Empty.check(title)) {
                    urlText.setText(title);
                }
            }
        });
        payDialog.findViewById(ResourceUtil.getId(activity,"return_view")).setOnClickListener(v -> payDialog.dismiss());
        payDialog.findViewById(ResourceUtil.getId(activity,"close_view")).setOnClickListener(v -> payDialog.dismiss());
        ImageView refreshImage = payDialog.findViewById(ResourceUtil.getId(activity,"refresh_view"));
        refreshImage.setOnClickListener(v -> {
            // The animation is loaded on the first tap and reused after that; the reload below
            // starts at once, without waiting for the posted animation.
            refreshImage.post(() -> {
                if (refreshAnim==null) {
                    refreshAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity,"aw_anim_refresh"));
                }
                refreshImage.startAnimation(refreshAnim);
            });
            if (webView!=null) {
                webView.reload();
            }
        });
        // Looked up before initData starts loading, so onReceivedTitle has a view to write to.
        urlText = payDialog.findViewById(ResourceUtil.getId(activity,"title_text"));
        LogTool.d("H5PayDialog-PayData: "+ FastJsonUtils.toJson(localPayData));
        initData();
    }
}
