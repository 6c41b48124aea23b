/*
 * Wraps the Weibo open SDK. initSdk registers the app and, once the SDK reports success, marks the
 * class ready. sinaShareAuth then authorizes once per process before each share. Every share
 * reached through sinaShareAuth is built by shareSuperGroup. It fills one WeiboMultiMessage with
 * each part the bean carries (text, images, video, web page, super group) and sends it in one
 * shareMessage call. The other builder methods each send one kind of content. All of them use the
 * static mWBAPI and AwSDK.mActivity, so initSdk must have run before any share.
 */
package com.beldano.sdk.ui.present;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class SinaSharePresent {

    /**
     * This flag is set only from the SDK's init callbacks, so it can still be false for a while
     * after initSdk returns. sinaShareAuth refuses to share until it is true.
     */
    private static boolean isInit = false;
    /**
     * This is assigned only in initSdk, and every share method calls it, so initSdk must run
     * first.
     */
    public static IWBAPI mWBAPI;
    // 微博开放平台上应用配置的授权回调页
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    // 授权范围， 使用默认值
    private static final String SCOPE = "";

    /**
     * The callback is created only after a successful init, so it stays null if init fails or has
     * not yet completed. It only logs the outcome.
     */
    public static WbShareCallback wbShareCallback;

    public static void initSdk() {
        // Constants.SINA_APP_ID is read at call time, so it must be set before initSdk runs.
        AuthInfo authInfo = new AuthInfo(AwSDK.mActivity, Constants.SINA_APP_ID, REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(AwSDK.mActivity);
        mWBAPI.registerApp(AwSDK.mActivity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                isInit = true;
                LogTool.d("sina init success");
                wbShareCallback = new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        LogTool.d("sina share success");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (uiError != null && uiError.errorMessage != null) {
                            LogTool.d("sina share onError：" + uiError.errorMessage);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogTool.d("sina share onCancel");
                    }
                };
            }

            @Override
            public void onInitFailure(Exception e) {
                isInit = false;
                LogTool.e("sina init fail");
            }
        });
    }

    /**
     * Once a completed authorization sets this flag, later shares skip authorize for the rest of
     * the process. It is cleared only in onCancel, which runs only during an authorization
     * attempt.
     */
    private static boolean isAuth = false;

    public static void sinaShareAuth(String type, ShareInfoBean shareInfoBean) {
        if (!isInit) {
            LogTool.e("sina is not init");
            return;
        }
        if (isAuth) {
            startShare(type, shareInfoBean);
            return;
        }
        // The share waits for the listener. On success, it runs with the type and bean captured
        // here. On error or cancel, nothing is shared and only a log line is written.
        mWBAPI.authorize(AwSDK.mActivity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                isAuth = true;
                LogTool.d("sina auth success");
                startShare(type, shareInfoBean);
            }

            @Override
            public void onError(UiError uiError) {
                LogTool.e("sina auth fail");
            }

            @Override
            public void onCancel() {
                isAuth = false;
                LogTool.e("sina auth onCancel");
            }
        });
    }

    /**
     * For example, a "share_url" request whose bean also holds msg and bmp produces one message
     * that carries text, image and web page together.
     */
    private static void startShare(String shareTag, ShareInfoBean shareInfoBean) {
        //所有分享类型都通过组合消息分享，按已设置的内容拼装
        shareSuperGroup(shareInfoBean);
    }


    //分享网页
    public static void shareUrl(ShareInfoBean shareInfoBean) {
        // Builds a message holding only a WebpageObject, with the fixed identify "url";
        // shareSuperGroup uses a random identify instead.
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = "url";  // 创建media对象 这里是网页类型
        mediaObject.title = shareInfoBean.title;
        mediaObject.description = shareInfoBean.msg;

        Bitmap thumb = shareInfoBean.thum;
        if (thumb != null) {
            // The thumbnail is scaled to 100x100 before the original is recycled. After this the
            // bean's thum can't be reused, unless it was already 100x100 and immutable: then it is
            // the thumbnail itself and is kept.
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            if (scaledThumb != thumb) shareInfoBean.thum.recycle();
            mediaObject.thumbData = Kits.bitmapToByteArray(scaledThumb);
        }

        mediaObject.actionUrl = shareInfoBean.url;
        mediaObject.defaultText = shareInfoBean.title;
        weiboMultiMessage.mediaObject = mediaObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }

    //分享图片
    public static void sharePicture(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMultiMessage.textObject = textObject;
        }
        //分享单张图片
        ImageObject imageObject = new ImageObject();
        // setImageData runs before the recycle below, and that order must stay.
        imageObject.setImageData(shareInfoBean.bmp);
        // Scaling must happen before recycle. After this call the caller's bmp is unusable, unless
        // it was already 100x100 and immutable: then it is the thumbnail itself and is kept.
        Bitmap thumb = Bitmap.createScaledBitmap(shareInfoBean.bmp, 100, 100, true);
        if (thumb != shareInfoBean.bmp) shareInfoBean.bmp.recycle();
        imageObject.thumbData = Kits.bitmapToByteArray(thumb);
        weiboMultiMessage.imageObject = imageObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }

    //分享超话
    public static void shareSuperGroup(ShareInfoBean shareInfoBean) {
        // Each block below adds its part only when its bean field is non-empty. An otherwise empty
        // bean still produces one shareMessage call, with an empty message.
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMultiMessage.textObject = textObject;
        }
        //多图
        if (!Kits.Empty.check(shareInfoBean.files)) {
            MultiImageObject multiImageObject = new MultiImageObject();
            ArrayList<Uri> uris = new ArrayList<>();
            String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
            for (File file : shareInfoBean.files) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AwSDK.mActivity, authority, file);
                    uris.add(uri);
                } else {
                    uri = Uri.fromFile(file);
                    uris.add(uri);
                }
            }
            multiImageObject.imageList = uris;
            weiboMultiMessage.multiImageObject = multiImageObject;
        }
        //单张图片
        if (!Kits.Empty.check(shareInfoBean.bmp)) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(shareInfoBean.bmp);
            Bitmap thumb = Bitmap.createScaledBitmap(shareInfoBean.bmp, 100, 100, true);
            imageObject.thumbData = Kits.bitmapToByteArray(thumb);
            weiboMultiMessage.imageObject = imageObject;
        }
        //视频
        if (!Kits.Empty.check(shareInfoBean.file)) {
            VideoSourceObject videoSourceObject = new VideoSourceObject();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
                videoSourceObject.videoPath = FileProvider.getUriForFile(AwSDK.mActivity, authority, shareInfoBean.file);
            } else {
                videoSourceObject.videoPath = Uri.fromFile(shareInfoBean.file);
            }
            weiboMultiMessage.videoSourceObject = videoSourceObject;
        }
        //网页
        if (!Kits.Empty.check(shareInfoBean.url)) {
            final WebpageObject mediaObject = new WebpageObject();
            // Each message gets a random identify, where shareUrl uses the fixed "url".
            mediaObject.identify = UUID.randomUUID().toString();  // 创建media对象 这里是网页类型
            mediaObject.title = shareInfoBean.title;
            mediaObject.description = shareInfoBean.msg;

            Bitmap thumb = shareInfoBean.thum;
            if (thumb != null) {
                Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                // Same rule as in shareUrl: thum is recycled unless scaling returned it unchanged.
                if (scaledThumb != thumb) shareInfoBean.thum.recycle();
                mediaObject.thumbData = Kits.bitmapToByteArray(scaledThumb);
            }

            String actionUrl = shareInfoBean.url;
            if (!Kits.Empty.check(shareInfoBean.url) && !Kits.Empty.check(shareInfoBean.extraInfo)) {
                String extraQuery = (actionUrl.contains("?") ? "&" : "?") + "scheme=" + DeviceUtil.getPackageName() + "://main_activity&shareExtra=" + Uri.encode(shareInfoBean.extraInfo);
                actionUrl = actionUrl + extraQuery;
            }
            mediaObject.actionUrl = actionUrl;
            mediaObject.defaultText = shareInfoBean.title;
            weiboMultiMessage.mediaObject = mediaObject;
        }


        //超话
        if (!Kits.Empty.check(shareInfoBean.sgName)) {
            SuperGroupObject superGroupObject = new SuperGroupObject();
            superGroupObject.sgName = shareInfoBean.sgName;
            // secName is set only when a section is given; otherwise only the name is sent.
            if (!Kits.Empty.check(shareInfoBean.sgSection)) {
                superGroupObject.secName = shareInfoBean.sgSection;
            }

            weiboMultiMessage.superGroupObject = superGroupObject;
        }

        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }

    //分享文本
    public static void shareText() {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // Shares whatever text is on the clipboard at call time, such as the msg that
        // SharePresent.shareText copies there. No bean is involved.
        String text = Kits.App.getClipboardContent(AwSDK.mActivity);
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMultiMessage.textObject = textObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }

    //分享视频
    public static void shareVideo(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMultiMessage.textObject = textObject;
        }
        //视频
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // Uses the same URI rule as the video branch of shareSuperGroup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
            videoSourceObject.videoPath = FileProvider.getUriForFile(AwSDK.mActivity, authority, shareInfoBean.file);
        } else {
            videoSourceObject.videoPath = Uri.fromFile(shareInfoBean.file);
        }

        weiboMultiMessage.videoSourceObject = videoSourceObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }


    //分享多张图片
    public static void shareMultiPic(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMultiMessage.textObject = textObject;
        }
        //多图
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> uris = new ArrayList<>();
        // With null or empty files, the message still carries a MultiImageObject, holding an empty
        // list.
        if (!Kits.Empty.check(shareInfoBean.files)) {
            String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
            for (File file : shareInfoBean.files) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AwSDK.mActivity, authority, file);
                    uris.add(uri);
                } else {
                    uri = Uri.fromFile(file);
                    uris.add(uri);
                }
            }
        }
        multiImageObject.imageList = uris;
        weiboMultiMessage.multiImageObject = multiImageObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }
}
