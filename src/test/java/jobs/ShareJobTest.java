package jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.ResourceUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServers;
import testsupport.SdkHost;
import wechat.WeChatHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share to WeChat (app id from Appid/v1/index, invite text from share/go), QQ and TapTap (not installed), image preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // bitmaps as on a device: scaling to the same size may hand back the same bitmap
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void shareToEachChannel() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        AwSDK.getInstance().fastLogin();
        host.message("login_callback");
        List<Object> results = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setShareAPIListener(results::add);
        AwSDK.getInstance().setShareResultListener(results::add);

        // WeChat text: the invite text from share/go goes to the clipboard, the WeChat app id comes from the platform
        ShareInfoBean text = new ShareInfoBean();
        text.type = "weixin";
        AwSDK.getInstance().shareText(host.activity, text);
        SdkHost.runUntil(() -> !results.isEmpty(), 10000);
        assertEquals(Arrays.asList(1), results);
        assertEquals(StandInServers.store().data.getJSONObject("share").getString("weixin_appid"), Constants.WX_APP_ID);
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String invite = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(invite, invite.matches(StandInServers.store().data.getString("share_text").replace("{invite_id}", "[A-Z0-9]{8}")));

        // WeChat link, now with the app id known: the OpenSDK gets the page with the share extra appended
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI api = WeChatHelper.api;
        WeChatHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.invoke(api, args);
        });
        ShareInfoBean link = new ShareInfoBean();
        link.type = "weixin";
        String url = "http://127.0.0.1:8040/page/invite";
        link.url = url;
        link.extraInfo = "room-7";
        AwSDK.getInstance().shareUrl(host.activity, link);
        WXWebpageObject page = (WXWebpageObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject;
        assertEquals(url + "?scheme=" + host.activity.getPackageName() + "://main_activity&shareExtra=room-7", page.webpageUrl);

        // a link thumbnail and a picture already 100 x 100 (and immutable) are their own thumbnails: both still go out
        ShareInfoBean thumbed = new ShareInfoBean();
        thumbed.type = "weixin";
        thumbed.url = url;
        thumbed.thum = Bitmap.createBitmap(new int[100 * 100], 100, 100, Bitmap.Config.ARGB_8888);
        AwSDK.getInstance().shareUrl(host.activity, thumbed);
        ShareInfoBean picture = new ShareInfoBean();
        picture.type = "weixin";
        picture.bmp = Bitmap.createBitmap(new int[100 * 100], 100, 100, Bitmap.Config.ARGB_8888);
        AwSDK.getInstance().sharePicture(host.activity, picture);
        assertEquals(3, sent.size());
        assertTrue(((SendMessageToWX.Req) sent.get(2)).message.thumbData.length > 0);

        // QQ has no app id on the platform and no app here
        ShareInfoBean qq = new ShareInfoBean();
        qq.type = "qq";
        qq.msg = "hello";
        AwSDK.getInstance().shareText(host.activity, qq);
        String notInstalled = ResourceUtil.getString("aw_you_no_install") + "QQ，" + ResourceUtil.getString("aw_please_install");
        assertTrue(SdkHost.runUntil(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // TapTap: its client id comes from the platform, the share result reaches ShareResultListener
        StandInServers.store().data.getJSONObject("share").getJSONObject("taptap_share_info").put("clientId", "tap-client-1");
        ShareInfoBean tap = new ShareInfoBean();
        tap.type = "taptap";
        AwSDK.getInstance().shareMultiPic(host.activity, tap);
        allowPermissions();
        assertTrue(SdkHost.runUntil(() -> results.contains(false), 10000));
        assertEquals("tap-client-1", Constants.TAP_CLIENT_ID);

        // shareDY opens the image preview at the given picture
        AwSDK.getInstance().shareDY(new ArrayList<>(Arrays.asList("http://127.0.0.1:8040/a.png", "http://127.0.0.1:8040/b.png")), 1);
        SdkHost.runFor(300);
        assertTrue(host.screen(), host.screen().contains("2/2"));
    }

    private void allowPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        shadowOf(host.activity).grantPermissions(request.requestedPermissions);
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }
}
