/*
 * Wraps the WeChat OpenSDK in static calls that all go through one IWXAPI created by register, so
 * register must run before any send. Share methods build a WXMediaMessage and send it to a chat or
 * to the timeline; auth methods send a SendAuth request. The sharing flag, set just before each
 * auth request, is read by onResponse when the code returns, to choose between binding the account
 * and logging in. onResponse turns other result codes into toasts.
 */
package wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.sdk.request.SdkRequests;

public class WeChatHelper {
    public static IWXAPI api;

    /**
     * 注册微信sdk到微信
     */
    public static void register(Activity activity) {
        // The true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
    }

    /**
     * Only the most recent auth request sets this flag, so a newer request decides where an older
     * request's code goes.
     */
    public static volatile boolean sharing = false;

    /**
     * 分享应用
     */
    public static void shareWebpage(ShareInfoBean bean) {
        WXWebpageObject webPage = new WXWebpageObject();
        // bean.url is left as it is, so the same bean can be shared again.
        String webpageUrl = bean.url;
        // Example: a url already containing "?" with extraInfo "a b" gets
        // "&scheme=<package>://main_activity&shareExtra=a%20b"; a url without "?" starts the
        // suffix with "?" instead.
        if (!Kits.Empty.check(bean.url) && !Kits.Empty.check(bean.extraInfo)) {
            String shareData = (webpageUrl.contains("?") ? "&" : "?") + "scheme=" + DeviceUtil.getPackageName() + "://main_activity&shareExtra=" + Uri.encode(bean.extraInfo);
            webpageUrl += shareData;
        }
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = bean.title;
        // An empty msg falls back to the final url, suffix included.
        msg.description = Kits.Empty.check(bean.msg) ? webpageUrl : bean.msg;

        if (bean.thum != null) {
            // Scales to exactly 100 x 100, ignoring the aspect ratio.
            Bitmap thumb = Bitmap.createScaledBitmap(bean.thum, 100, 100, true);
            // The caller's bitmap is recycled here and must not be used after the share. One
            // already 100 x 100 and immutable comes back as the thumbnail itself and is kept.
            if (thumb != bean.thum) bean.thum.recycle();
            msg.thumbData = Kits.bitmapToByteArray(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Scope 0 sends to a chat; any other value posts to the timeline.
        req.scene = bean.toShareScope == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 开始分享授权 获取code
     */
    public static void startShareAuth() {
        // Sends nothing and leaves the flag unchanged unless Kits.Package.isWXInstalled reports
        // WeChat present.
        if (Kits.Package.isWXInstalled(false)) {
            sharing = true;
            sendAuthRequest();
        }
    }

    /**
     * 开始登陆
     */
    public static void startLogin() {
        // Without a configured app id, login is handed to SdkRequests.shareToChannel instead of
        // the SDK.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToChannel(AwSDK.mActivity, "login", "weixin");
        } else if (Kits.Package.isWXInstalled(false)) {
            sharing = false;
            sendAuthRequest();
        }
    }

    /**
     * 小程序跳转
     */
    public static void launchMiniProgram(String toAppId, String path, int miniType) {
        if (Kits.Package.isWXInstalled(false)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = toAppId;
            req.path = path;
            req.miniprogramType = miniType;
            api.sendReq(req);
        }
    }

    /**
     * 分享剪贴板中的文字
     */
    public static void shareText(int scene) {
        // Shares whatever Kits.App.getClipboardContent returns; unlike the other senders, this one
        // makes no install check.
        String msg = Kits.App.getClipboardContent(AwSDK.mActivity);
        WXTextObject textObj = new WXTextObject();
        textObj.text = msg;

        WXMediaMessage msgBean = new WXMediaMessage();
        msgBean.mediaObject = textObj;
        msgBean.description = msg;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text";
        req.message = msgBean;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 发送授权请求
     */
    public static void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; the fixed state string is sent with every
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk";
        api.sendReq(req);
    }

    /**
     * 发送图片到微信
     **/
    public static void shareImage(ShareInfoBean bean) {
        // Without a bitmap, nothing is sent and the error is only logged.
        if (bean.bmp == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }
        // The image object is built before bmp may be recycled below.
        WXImageObject imgObj = new WXImageObject(bean.bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumb = Bitmap.createScaledBitmap(bean.bmp, 100, 100, true);
        // An immutable bmp already 100 x 100 comes back as the thumbnail itself and is kept.
        if (thumb != bean.bmp) bean.bmp.recycle();
        msg.thumbData = Kits.bitmapToByteArray(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = bean.toShareScope == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * A successful response that isn't an auth response, such as a share result, does nothing.
     */
    public static void onResponse(BaseResp baseResp) {
        if (baseResp == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_wx_auth_data_empty"));
            return;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String authCode = resp.code;
                    // The auth code binds the account when sharing is true and logs in otherwise.
                    if (sharing) {
                        SdkRequests.bindWeChat(authCode);
                    } else {
                        ClickUtils.lastClickTime = 0;
                        LoginRegisterPresent.login(null, null, null, authCode, "LOGIN_WEIXIN");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.toast(ResourceUtil.getString("aw_cancel_reject"));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.toast(ResourceUtil.getString("aw_reject_auth"));
                break;
            default:
                // Any other code shows the response's own error text.
                ToastUtil.toast(baseResp.errStr);
                break;
        }
    }
}
