package com.beldano.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.AwSDK;

import java.util.Arrays;
import java.util.List;

public class WebViewConfigPayUtil {

    public static final String H5_JS_KEY = "awsdk";

    /**
     * True when any activity that handles the intent belongs to the given package; resolution uses
     * MATCH_DEFAULT_ONLY.
     */
    public static boolean hasActivity(Context context, Intent intent, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            String pkgName = resolveInfo.activityInfo.packageName;
            if (pkgName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 配置webview的各项参数，编程实现WebViewClient和WebChromeClient
     */
    public static void setWebViewConfig(WebView webview) {
        // Setting up WebChromeClient as well lets the page's JavaScript dialogs and progress
        // events reach the app.
        WebSettings webSettings = webview.getSettings();
        // 关闭 DOM storage API 功能
        webSettings.setDomStorageEnabled(false);

        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //覆盖默认缓存模式

        // 支持js
        webview.getSettings().setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(false);

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
    }

    private static List<String> HTTP_SCHEMES = Arrays.asList("http", "https");

    /**
     * Returning true stops the WebView from loading the URL; false lets it load the URL itself.
     */
    private static boolean shouldOverrideUrlLoadingInner(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if ("intent".equals(uri.getScheme())) {
                    try {
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // Only browsable activities may take the intent, and the cleared
                            // component and selector stop the link from choosing an exact target.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            ResolveInfo info = AwSDK.mActivity.getPackageManager().resolveActivity(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY);
                            // No match and no fallback URL, or any exception here, leads on to the
                            // scheme check. An intent: URL is not http(s), so it is then passed to
                            // startUrl whole.
                            if (info != null) {
                                AwSDK.mActivity.startActivity(intent);
                                return true;
                            } else {
                                // browser_fallback_url is the extra an intent: URI can carry for
                                // when no app matches.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {
                                    if (fallbackUrl.startsWith("market://")) {
                                        startAppMarketWithUrl(AwSDK.mActivity, fallbackUrl, false);
                                    } else {
                                        view.loadUrl(fallbackUrl);
                                    }
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时按普通链接处理
                    }
                }
                // A URL with no scheme also fails this check and is sent to startUrl.
                if (!HTTP_SCHEMES.contains(uri.getScheme())) {
                    startUrl(AwSDK.mActivity, url, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 启动应用商店，注意，立即启动
     *
     * @param context       上下文
     * @param url           跳转地址 market:// or https://
     * @param forceMarket   是否需要强制跳转到googl play
     */
    public static void startAppMarketWithUrl(Context context, String url, boolean forceMarket) {
        // If startActivity throws, for example because no app takes the URL, control goes to the
        // browser fallback in the catch block.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            //首先检查是否存在googlePlay
            if (forceMarket || hasActivity(context, intent, "com.android.vending")) {
                // Google Play is used when forced or when it can handle the URL; otherwise the
                // system picks the app.
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            //如果没安装，跳转到web页面
            try {
                // A failure here is swallowed too, so this method never throws to its caller.
                startUrl(context, url, true);
            } catch (Exception e2) {
                return;
            }
        }
    }

    /**
     * 启动系统浏览器访问url，注意，立即启动
     *
     * @param context       上下文
     * @param url           跳转地址 market:// or https://
     * @param newTask       是否需要启动新的任务
     */
    public static void startUrl(Context context, String url, boolean newTask) {
        // A null context or an empty URL does nothing; an exception from starting the activity is
        // dropped.
        if (context == null || TextUtils.isEmpty(url))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有可处理的应用时忽略
        }
    }

    public static class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load and does not let the page go on.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldOverrideUrlLoadingInner(view, url))
                return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request, or a request with a null URL, becomes "", which the inner check
            // never overrides.
            String url = request == null ? "" : request.getUrl() == null ? "" : request.getUrl().toString();
            if (shouldOverrideUrlLoadingInner(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
