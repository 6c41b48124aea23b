/*
 * Sets up general WebViews and reports each page's start, success and failure to one static
 * WebViewListener. The isError flag links the callbacks: a main-frame error, or any error while
 * the device is offline, reports failure and stops the next onPageFinished from reporting success.
 * Every link the page follows is loaded in the same view.
 */
package com.beldano.sdk.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.WebViewListener;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class WebViewConfigUtil {

    public static final String H5_JS_KEY = "awsdk";

    /**
     * One static listener serves every WebView set up by this class, and the last
     * setWebViewListener call wins.
     */
    public static WebViewListener webViewListener;

    /**
     * 配置webview的各项参数，编程实现WebViewClient和WebChromeClient
     */
    public static void setWebViewConfig(WebView webview) {
        WebSettings webSettings = webview.getSettings();
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 支持js
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，只从网络获取数据

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        // Software rendering is used for the whole view.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Shared across all WebViews; set by onReceivedError and cleared by onPageFinished or by the
     * timer started there.
     */
    public static boolean isError;

    public static void setWebViewListener(WebViewListener webViewListener) {
        WebViewConfigUtil.webViewListener = webViewListener;
    }

    public static class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogTool.d("WEBVIEW 加载完成");
            // Success is reported only when no error is pending.
            if (webViewListener != null && !isError) {
                LogTool.d("WEBVIEW 加载成功");
                webViewListener.onSuccess(url);
            }
            // Cleared after each finished page, so an error affects at most one onPageFinished.
            isError = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webViewListener != null) {
                webViewListener.onStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogTool.d("webview errorJson:" + FastJsonUtils.toJson(error));
                // Sub-resource errors are ignored while the device is online.
                if (request.isForMainFrame() || !Kits.isNetConnected(AwSDK.mApplication)) {
                    isError = true;
                    if (webViewListener != null) {
                        webViewListener.onFail();
                    }
                    // Example: an error at 0 ms followed by onPageFinished at 200 ms gives no
                    // onSuccess; a page that finishes at 700 ms, after the timer cleared the flag,
                    // gives onSuccess.
                    MainLooper.getInstance().postDelayed(() -> {
                        isError = false;
                    }, 500);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every navigation in this view, so no
            // other app is launched.
            view.loadUrl(url);
            return true;
        }
    }
}
