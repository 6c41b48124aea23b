/*
 * Hosts a payment page in a WebView. startWebPayActivity packs the URL and the PayData, serialized
 * to JSON, into the Intent. onCreate parses them back, wires the WebView with the pay settings, a
 * JavaScript bridge and header buttons, then loads the URL. When the activity is destroyed, the
 * parsed payData is passed to QueryPayIndentDialog.querySubscriptIndent. A flag set in onStop
 * makes the next onResume finish the page, so leaving the screen and coming back closes it.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

/**
 * 支付WebView页面
 */

public class WebPayActivity extends Activity {


    private WebView webView;
    private String url;
    private Animation refreshAnim;

    public static final String KEY_URL = "url";
    public static final String KEY_DATA = "data";
    /**
     * startWebPayActivity starts the page with REQUEST_CODE. parseIntent sets RESULT_CODE, so the
     * caller matches on these two values.
     */
    public static final int REQUEST_CODE = 66637;
    public static final int RESULT_CODE = 66636;

    //页头的标题，显示网页标题
    private TextView titleText;
    private PayData payData;
    /**
     * Set on the first onStop and never cleared, so any return to the foreground after the page
     * was stopped finishes it.
     */
    private boolean isDismiss;

    public static void startWebPayActivity(Activity activity, String url, PayData data) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_DATA, FastJsonUtils.toJson(data));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "aw_activity_web_pay"));
        parseIntent(getIntent());
        // initView must run before initData. The title callback writes to titleText, and that only
        // fires once loadUrl has been called.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTool.d("调用了payWebview的onDestroy");
        // Runs on every destroy, whether from close, back or the isDismiss finish; payData is
        // still null here if no data extra was ever given.
        QueryPayIndentDialog.querySubscriptIndent(payData);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-reads url, payData and the result; initData is not called, so a new URL is
        // stored but not loaded here.
        parseIntent(intent);

    }

    private void initData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initView() {
        ProgressBar pb = findViewById(ResourceUtil.getId(this, "pb"));
        webView = findViewById(ResourceUtil.getId(this, "webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // Scripts in the loaded page can call the methods of H5JsPresent through the name
        // WebViewConfigPayUtil.H5_JS_KEY.
        webView.addJavascriptInterface(new H5JsPresent(this), WebViewConfigPayUtil.H5_JS_KEY);

        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            //获取网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the header keeps whatever text it showed before.
                if (!Kits.Empty.check(title)) {
                    titleText.setText(title);
                }
            }

            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb != null) {
                    // The bar is hidden only at 100; at 40, for example, it is visible and filled
                    // to 40.
                    pb.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

        });

        findViewById(ResourceUtil.getId(this, "return_view")).setOnClickListener(v -> onBack());

        findViewById(ResourceUtil.getId(this, "close_view")).setOnClickListener(v -> finish());

        ImageView refreshView = findViewById(ResourceUtil.getId(this, "refresh_view"));
        refreshView.setOnClickListener(v -> {
            // The animation is loaded on the first tap and reused afterwards; it starts from the
            // view's message queue.
            refreshView.post(() -> {
                if (refreshAnim == null) {
                    refreshAnim = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "aw_anim_refresh"));
                }
                refreshView.startAnimation(refreshAnim);
            });
            // The reload is issued at once and does not wait for the posted animation.
            if (webView != null) webView.reload();
        });

        titleText = findViewById(ResourceUtil.getId(this, "title_text"));
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            this.url = intent.getStringExtra(KEY_URL);
            String payStr = intent.getStringExtra(KEY_DATA);
            // An empty data extra leaves payData unchanged, so a new Intent without data keeps the
            // earlier order data.
            if (!Kits.Empty.check(payStr)) {
                payData = FastJsonUtils.toObj(payStr, PayData.class);
            }
            // The result carries the incoming Intent, so the caller gets the same url and data
            // extras back with RESULT_CODE; each parse replaces the previous result.
            setResult(RESULT_CODE, intent);
        }
    }


    public void onBack() {
        // Back walks the web history first, and the page closes only when there is no history
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isDismiss = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDismiss) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same path as the header return button.
        onBack();
    }

}
