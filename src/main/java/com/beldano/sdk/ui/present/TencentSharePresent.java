/*
 * Shares a picture, or a titled link with an optional image, to QQ through a Tencent instance and
 * one logging listener that init creates. Call init first, because both share methods use mTencent
 * and iUiListener, which are null until it runs. Before a local image is attached, each share path
 * asks for storage write permission. If permission is denied, AwSDK.shareAPIListener gets result
 * 0. Link shares get the package scheme and the encoded extra info appended to the target URL.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class TencentSharePresent {
    /**
     * Created by init and shared by both share methods; calling them before init throws
     * NullPointerException at shareToQQ.
     */
    private static Tencent mTencent;
    /**
     * Set to true by init once mTencent has been created.
     */
    public static boolean isInit;

    /**
     * One listener serves every share, and it only logs, so success, error and cancel never reach
     * AwSDK.shareAPIListener.
     */
    public static IUiListener iUiListener ;

    public static void init(){
        // Runs before createInstance so that the instance is built after the permission flag is
        // set.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        // For example, package com.game gives authority com.game.fileprovider, which must match a
        // FileProvider declared in the app manifest.
        String authority = DeviceUtil.getPackageName() + ".fileprovider";
        mTencent = Tencent.createInstance(Constants.QQ_APP_ID, AwSDK.mApplication,authority);
        isInit = true;

        iUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LogTool.d("qq onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                LogTool.d("qq uiError" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                LogTool.d("qq onCancel");
            }


            @Override
            public void onWarning(int code) {
                LogTool.d("qq onWarning");
            }
        };
    }



    /**
     * Builds a pure-image request (req_type 5) only after storage permission is granted. A
     * toShareScope of 1 adds cflag 1.
     */
    public static void sharePicture(final ShareInfoBean shareInfoBean) {
        XXPermissions.with(AwSDK.mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Bundle params = new Bundle();
                        // 5: 纯图片分享
                        params.putInt("req_type", 5);

                        // An empty file only logs an error, so no result reaches shareAPIListener
                        // on this path.
                        if (!Kits.Empty.check(shareInfoBean.file)) {
                            params.putString("imageLocalUrl", shareInfoBean.file.getAbsolutePath());
                            if(shareInfoBean.toShareScope == 1){
                                params.putInt("cflag", 1);
                            }
                            mTencent.shareToQQ(AwSDK.mActivity, params,iUiListener);
                        } else {
                            LogTool.e("qq分享图片不能为空");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (AwSDK.shareAPIListener != null){
                            AwSDK.shareAPIListener.onResult(0);
                        }

                    }
                });

    }

    /**
     * Returns silently for an empty bean and logs and returns for an empty url. Title and summary
     * are optional, and the image is optional.
     */
    public static void shareTextAndUrl(ShareInfoBean shareInfoBean) {

        if(Kits.Empty.check(shareInfoBean)) return;

        final Bundle params = new Bundle();
        // 1: 图文分享
        params.putInt("req_type", 1);

        // 标题
        if(!Kits.Empty.check(shareInfoBean.title))
            params.putString("title", shareInfoBean.title);

        // 摘要
        if(!Kits.Empty.check(shareInfoBean.msg))
            params.putString("summary", shareInfoBean.msg);

        // 若URL为空，则不分享
        if (!Kits.Empty.check(shareInfoBean.url)) {
            // 在url后拼接一个extraInfo参数shareExtra
            String targetUrl = shareInfoBean.url;
            if(!Kits.Empty.check(shareInfoBean.url) && !Kits.Empty.check(shareInfoBean.extraInfo)){
                String extraQuery = (targetUrl.contains("?") ? "&" : "?") + "scheme=" + DeviceUtil.getPackageName() + "://main_activity&shareExtra="+Uri.encode(shareInfoBean.extraInfo);
                targetUrl += extraQuery;
            }
            // 这条分享消息被好友点击后的跳转URL。
            params.putString("targetUrl", targetUrl);
            if(shareInfoBean.toShareScope == 1){
                params.putInt("cflag", 1);
            }
        } else {
            LogTool.e("qq分享链接不能为空");
            return;
        }

        // params is final so the permission callback can add imageLocalUrl to it. Without a file,
        // the share goes out at once with no permission request.
        if (!Kits.Empty.check(shareInfoBean.file)) {
            XXPermissions.with(AwSDK.mActivity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            params.putString("imageLocalUrl",shareInfoBean.file.getAbsolutePath());
                            mTencent.shareToQQ(AwSDK.mActivity,params, iUiListener);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            if (AwSDK.shareAPIListener != null){
                                AwSDK.shareAPIListener.onResult(0);
                            }

                        }
                    });
        } else{
            mTencent.shareToQQ(AwSDK.mActivity,params, iUiListener);
        }

    }
}
