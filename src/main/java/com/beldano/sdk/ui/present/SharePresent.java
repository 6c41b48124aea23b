/*
 * Routes a share request, held in a ShareInfoBean, to a platform chosen by its type string
 * ("weixin", "weibo", "qq" or "taptap"). For each share that passes its checks, shareReport stores
 * an event. Each platform has an app id in Constants. When that id is non-empty, the platform's
 * native helper is used. When it is empty, the request goes to SdkRequests.shareWithInfo with a
 * tag naming the content kind. Native Weibo shares go through SinaSharePresent.sinaShareAuth,
 * which authorizes before sharing. onResume reads back the shareExtra parameter that
 * SinaSharePresent adds to shared web links, and publishes it through Constants.SHARE_EXTRA and
 * the AwSDK callback.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import wechat.WeChatHelper;

import app.sdk.request.SdkRequests;

public class SharePresent {

    /**
     * Stores an "app_sdk_share" click event through MMKVUtils. sharePlatform may be null, as for a
     * video share, which needs no type.
     */
    public static void shareReport(String sharePlatform, String shareType) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_sdk_share";
        Map<String, Object> map = eventsBean.properties;
        map.put("event_type", "click");
        map.put("share_platform", sharePlatform);
        map.put("share_type", shareType);
        // share_parameter is added only for TapTap shares with a non-empty tagIds. For example,
        // tagIds "12" and groupIds "34" give "12_34", and an empty groupIds gives "12_".
        if ("taptap".equals(sharePlatform)){
            if (!Kits.Empty.check(TapTapSharePresent.tagIds)){
                map.put("share_parameter", TapTapSharePresent.tagIds+"_"+TapTapSharePresent.groupIds);
            }
        }
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * 分享链接（支持微信、微博、QQ）
     */
    public static void shareUrl(Activity activity, final ShareInfoBean shareInfoBean) {
        // Both checks run before shareReport, so a rejected request stores no event.
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean\u5206\u4eab\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        if (Kits.Empty.check(shareInfoBean.url)) {
            LogTool.e("url\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        // The event is stored before the type is matched. A type outside the three cases below
        // matches no branch, so only the event remains. The type must be non-null, because a
        // switch on a null String throws NullPointerException.
        shareReport(shareInfoBean.type, "share_url");
        switch (shareInfoBean.type) {
            case "weixin"://微信
                // An empty WeChat app id rules out the native SDK, so the request is handed to
                // SdkRequests with the "share_url" tag, and the return skips the native call.
                // Weibo and QQ below follow the same fallback pattern, each with its own id.
                if (Kits.Empty.check(Constants.WX_APP_ID)) {
                    SdkRequests.shareWithInfo(activity, "share_url", shareInfoBean);
                    return;
                }
                WeChatHelper.shareWebpage(shareInfoBean);
                break;
            case "weibo"://微博
                if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                    SdkRequests.shareWithInfo(activity, "share_url", shareInfoBean);
                    return;
                }
                SinaSharePresent.sinaShareAuth("share_url", shareInfoBean);
                break;
            case "qq"://qq
                if (Kits.Empty.check(Constants.QQ_APP_ID)) {
                    SdkRequests.shareWithInfo(activity, "share_url", shareInfoBean);
                    return;
                }
                TencentSharePresent.shareTextAndUrl(shareInfoBean);
                break;
        }
    }

    /**
     * 分享图片（支持微信、微博、QQ）
     */
    public static void sharePicture(Activity activity, final ShareInfoBean shareInfoBean) {
        // A null bmp is accepted only for QQ, whose helper gets the bean as it is. The bean and
        // its type must be non-null, because both are dereferenced here without a check.
        if (shareInfoBean.bmp == null && !shareInfoBean.type.equals("qq")) {
            LogTool.e("\u5206\u4eab\u56fe\u7247\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        shareReport(shareInfoBean.type, "share_picture");
        switch (shareInfoBean.type) {
            case "weixin":
                if (Kits.Empty.check(Constants.WX_APP_ID)) {
                    SdkRequests.shareWithInfo(activity, "share_picture", shareInfoBean);
                    return;
                }
                WeChatHelper.shareImage(shareInfoBean);
                break;
            case "weibo":
                if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                    SdkRequests.shareWithInfo(activity, "share_picture", shareInfoBean);
                    return;
                }
                // sinaShareAuth can return without sharing when the Weibo SDK is not yet
                // initialized. The event above is stored either way.
                SinaSharePresent.sinaShareAuth("share_picture", shareInfoBean);
                break;
            case "qq":
                if (Kits.Empty.check(Constants.QQ_APP_ID)) {
                    SdkRequests.shareWithInfo(activity, "share_picture", shareInfoBean);
                    return;
                }
                TencentSharePresent.sharePicture(shareInfoBean);
                break;
        }
    }

    /**
     * 分享图片链接（支持微信、微博、QQ）
     */
    public static void sharePictureUrl(final Activity activity, final ShareInfoBean shareInfoBean) {
        // Only the URL is checked here. The bitmap check happens later, in sharePicture, once the
        // download has finished.
        if (Kits.Empty.check(shareInfoBean.url)) {
            LogTool.e("\u56fe\u7247\u94fe\u63a5\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        // The download runs on the io scheduler, and the result is delivered on the Android main
        // thread, where the share helpers run. A successful download stores two events:
        // "share_picture_url" here and "share_picture" inside sharePicture.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> emitter.onNext(Kits.urlToBitmap(shareInfoBean.url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    //下载bitmap后分享
                    if (bitmap == null) {
                        LogTool.e("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff01");
                        return;
                    }
                    // Putting the downloaded bitmap into the bean lets sharePicture pass its bmp
                    // check and hand the image to the platform helper.
                    shareInfoBean.bmp = bitmap;
                    shareReport(shareInfoBean.type, "share_picture_url");
                    sharePicture(activity, shareInfoBean);
                    // a failed download (null bitmap) arrives as an error: RxJava 2 refuses a null onNext
                }, throwable -> LogTool.e("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff01"));
    }

    /**
     * 分享文本
     */
    public static void shareText(Activity activity, final ShareInfoBean shareInfoBean) {
        // The whole body is posted to the main looper. The checks, the clipboard write and the
        // request therefore run later on the main thread, not before shareText returns.
        MainLooper.getInstance().post(() -> {
            if (Kits.Empty.check(shareInfoBean)) {
                return;
            }
            // A null or empty type returns before shareReport, so no event is stored for it.
            if (Kits.Empty.check(shareInfoBean.type)) {
                return;
            }
            // An empty msg skips only the clipboard write; the request below is still sent.
            if (!Kits.Empty.check(shareInfoBean.msg)) {
                Kits.App.copyClipboard(activity, shareInfoBean.msg);
            }
            shareReport(shareInfoBean.type, "share_text");
            SdkRequests.inviteShare2(shareInfoBean);
        });
    }

    /**
     * 分享超话（只支持微博）
     */
    public static void shareSuperGroup(Activity activity, ShareInfoBean shareInfoBean) {
        // Only a null name is rejected here.
        if (shareInfoBean.sgName == null) {
            LogTool.e("\u8d85\u8bdd\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        shareReport(shareInfoBean.type, "super_group");
        // Any type other than "weibo" stops once the event is stored. The type must be non-null,
        // because equals is called on it.
        if (shareInfoBean.type.equals("weibo")) {
            if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                SdkRequests.shareWithInfo(activity, "SHARE_SUPER_GROUP", shareInfoBean);
                return;
            }
            SinaSharePresent.sinaShareAuth("SHARE_SUPER_GROUP", shareInfoBean);
        }
    }

    /**
     * 分享视频（只支持微博）
     */
    public static void shareVideo(Activity activity, ShareInfoBean shareInfoBean) {
        // The type is not consulted here: every video share goes to Weibo, and the event records
        // whatever type the caller set, null included.
        if (shareInfoBean.file == null) {
            LogTool.e("\u89c6\u9891\u6587\u4ef6\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        shareReport(shareInfoBean.type, "share_video");
        if (Kits.Empty.check(Constants.SINA_APP_ID)) {
            SdkRequests.shareWithInfo(activity, "SHARE_VIDEO", shareInfoBean);
            return;
        }
        SinaSharePresent.sinaShareAuth("SHARE_VIDEO", shareInfoBean);
    }

    /**
     * 分享多张图片（支持微博、TapTap）
     */
    public static void shareMultiPic(Activity activity, ShareInfoBean shareInfoBean) {
        // files is required only for Weibo. A TapTap share with null files goes on, and tapShare
        // then sends an empty image list.
        if (shareInfoBean.type.equals("weibo") && shareInfoBean.files == null) {
            LogTool.e("\u56fe\u7247\u6587\u4ef6\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        shareReport(shareInfoBean.type, "multi_pic");
        if (shareInfoBean.type.equals("weibo")) {
            if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                SdkRequests.shareWithInfo(activity, "SHARE_MULTI_PIC", shareInfoBean);
                return;
            }
            SinaSharePresent.sinaShareAuth("SHARE_MULTI_PIC", shareInfoBean);
        } else if (shareInfoBean.type.equals("taptap")) {
            // TAP_CLIENT_ID is TapTap's switch between SdkRequests and the native
            // TapTapSharePresent, just as the app ids are for the other platforms.
            if (Kits.Empty.check(Constants.TAP_CLIENT_ID)) {
                SdkRequests.shareWithInfo(activity, "SHARE_MULTI_PIC", shareInfoBean);
                return;
            }
            TapTapSharePresent.tapShare(shareInfoBean);
        }
    }

    //获取邀请链接口令
    public static void onResume(Activity activity) {
        // The activity's launching intent is read on every resume, so repeated resumes with the
        // same intent repeat the assignment and the callback below.
        Intent intent = activity.getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri shareUri = intent.getData();
            if (shareUri != null) {
                // This is the parameter that SinaSharePresent.shareSuperGroup adds to shared web
                // links. getQueryParameter returns it already decoded.
                String shareExtraInfo = shareUri.getQueryParameter("shareExtra");
                if (Kits.Empty.check(shareExtraInfo)) {
                    return;
                }
                //赋值给share_extra
                LogTool.e("share_extra:" + shareExtraInfo);
                // A non-empty value replaces any earlier Constants.SHARE_EXTRA.
                Constants.SHARE_EXTRA = shareExtraInfo;
                if (AwSDK.shareExtraInfoCallBack != null) {
                    AwSDK.shareExtraInfoCallBack.onSuccessResult(Constants.SHARE_EXTRA);
                }
            }
        }
    }


}
