/*
 * Starts a QR scan after a camera permission check and turns the scanned URL into a scan-login
 * request. startScan returns early when no one is logged in, requests the camera permission if it
 * is missing, then opens CaptureActivity with REQUEST_CODE_SCAN. The host activity must pass the
 * result intent to onActivityResult. That method reads app_id and code from the query string and
 * calls SdkRequests.startScanLogin, or shows an error toast.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

import app.sdk.request.SdkRequests;

public class ScanPresent {

    /**
     * Passed to startActivityForResult. onActivityResult does not compare it, so the host has to
     * filter results by it.
     */
    public static int REQUEST_CODE_SCAN = 112;

    /**
     * Handles any non-null result intent whatever the request or result code. The scanned text is
     * read from the "codedContent" extra; without it the error toast is shown.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String result = data.getStringExtra("codedContent");
            LogTool.e("扫码结果:" + result);
            String appId = "";
            String code = "";
            try {
                // A null result is parsed as an empty URI with no query, so both values stay empty
                // and the error toast shows. Each "&" part is split at its first "=" and the value
                // is URL-decoded. Example: "x?app_id=12&code=a%2Bb" gives appId "12" and code
                // "a+b". Parts without "=" are skipped, and a repeated key keeps its last value.
                URI uri = new URI(result == null ? "" : result);
                String query = uri.getRawQuery();
                if (query != null) {
                    String[] params = query.split("&");
                    for (String param : params) {
                        param = param.trim();
                        int idx = param.indexOf("=");
                        if (idx != -1) {
                            String key = param.substring(0, idx).trim();
                            String value = URLDecoder.decode(param.substring(idx + 1).trim(), "UTF-8");
                            if ("app_id".equals(key)) {
                                appId = value;
                            } else if ("code".equals(key)) {
                                code = value;
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset, so this catch only rethrows unchecked. A malformed
                // URI is just logged and leads to the error toast.
                throw new RuntimeException(e);
            } catch (URISyntaxException e) {
                LogTool.e("扫码解析URL失败");
            }


            LogTool.e("扫码结果:" + "app_id=" + appId + ",code=" + code);
            // The login request is sent only when both app_id and code are non-empty.
            if (Empty.check(appId) || Empty.check(code)) {
                ToastUtil.toast(ResourceUtil.getString("aw_scan_error"));
            } else {
                SdkRequests.startScanLogin(appId, code);
            }
        }
    }

    private static void startCaptureActivity() {
        Intent intent = new Intent(AwSDK.mActivity, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        // The scanner beeps, vibrates and hides its bottom layout. The config travels in the
        // "zxingConfig" extra.
        config.setPlayBeep(true);
        config.setShake(true);
        config.setShowbottomLayout(false);
        intent.putExtra("zxingConfig", config);
        AwSDK.mActivity.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public static String[] PERMISSIONS = {};

    public static void startScan() {
        // When not logged in, nothing happens and no message is shown.
        if (LoginPresent.isNoLogin()) return;

        // Camera is the only permission. The loop covers index 0 only, which is the whole of this
        // one-element array.
        PERMISSIONS = new String[]{Manifest.permission.CAMERA};
        boolean allGranted = true;
        for (int i = 0; i < 1; i++) {
            String permission = PERMISSIONS[i];
            if (ContextCompat.checkSelfPermission(AwSDK.mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {
            XXPermissions.with(AwSDK.mActivity).permission(PERMISSIONS)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            startCaptureActivity();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            ToastUtil.toast("请开启相机权限");
                        }
                    });
        } else {
            startCaptureActivity();
        }
    }

}
