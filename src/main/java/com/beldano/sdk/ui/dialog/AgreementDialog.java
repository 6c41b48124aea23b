/*
 * Shows a web page, the service agreement or the privacy policy URL, inside a sized dialog with an
 * optional logo and an agree button that closes it. The static show posts the work to the main
 * looper and builds a fresh instance for each call. exeShow stops early if the activity or the
 * application is destroyed, or if the URL is empty, and otherwise sizes the dialog from the
 * display size and the landscape flag.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

public class AgreementDialog {

    private BaseDialog agreementDialog;

    private void dismiss() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }

    /**
     * Posting to MainLooper lets this be called from any thread; the dialog is always built on the
     * main thread.
     */
    public static void show(Activity activity, String url) {
        MainLooper.getInstance().post(() -> {
            new AgreementDialog().exeShow(activity, url);
        });
    }

    private void exeShow(Activity activity, String url) {
        dismiss();

        // Returns silently if the activity is destroyed; the application is checked next because
        // its WindowManager is used for the display size.
        if (ContextUtil.isDestroy(activity)) return;
        Application application = AwSDK.mApplication;
        if (ContextUtil.isDestroy(application)) return;

        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }

        int width, height;
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Landscape uses two thirds of the display width and the full height minus 40dp; portrait
        // uses 320dp width and two thirds of the height, so a display height of 1920px gives a
        // height of 1280px.
        if (Constants.IS_LANDSCAPE) {
            width = 2 * point.x / 3;
            height = point.y - DensityUtil.dp2px(40f);
        } else {
            width = DensityUtil.dp2px(320f);
            height = 2 * point.y / 3;
        }

        agreementDialog = new BaseDialog.Builder(activity, "aw_dialog_agreement", getClass().getName())
                .width(width)
                .height(height)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), view -> dismiss()).build();
        agreementDialog.show();
        //logo
        ImageView logoView = agreementDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource configured the logo view is hidden rather than left empty.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }

        //loadurl
        WebView webView = agreementDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // The WebView is configured before loadUrl so the settings apply to this load.
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }
}
