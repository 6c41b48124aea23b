/*
 * Logs in with fastLogin, then checks three WeChat features in turn. For binding, WeChat is
 * registered as installed, the app id is awaited from the config, and a WeChat auth response is
 * fed straight to the entry activity; the openid the backend saved for the account must reach the
 * bind callback. The mini program launch is caught by wrapping the OpenSDK api in a proxy, and the
 * community VIP callback must get the backend's data unchanged.
 */
package jobs;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.wxapi.AwSdkWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServers;
import testsupport.SdkHost;
import wechat.WeChatHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind WeChat (User/v12/bindWeixin), launch a WeChat mini program, community VIP info (Vip/v4/entry). */
@RunWith(RobolectricTestRunner.class)
public class WeChatExtrasJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void bindWeChatMiniProgramAndVipInfo() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        AwSDK.getInstance().fastLogin();
        String account = host.message("login_callback").getString("account");

        // WeChat is on the device, but not signed as WeChat: the OpenSDK sends nothing, and WeChat's answer is played here
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(host.activity.getPackageManager()).installPackage(wechat);
        List<String> bound = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().bindWeChat(bound::add);
        // bindWeChat needs the WeChat app id, which comes from the platform; waiting for it makes
        // sure the SDK is ready before the response is handed in.
        assertTrue(SdkHost.runUntil(() -> !Constants.WX_APP_ID.isEmpty(), 10000));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-bind";
        // Building and creating the entry activity, then calling onResp directly, plays the part
        // of WeChat returning to the app with an auth code.
        Robolectric.buildActivity(AwSdkWXEntryActivity.class).create().get().onResp(resp);
        assertTrue(SdkHost.runUntil(() -> !bound.isEmpty(), 10000));
        String openId = StandInServers.store().account(account).wxOpenId;
        assertFalse(openId.isEmpty());
        assertEquals(openId, JSON.parseObject(bound.get(0)).getString("openid"));

        // mini program: the OpenSDK is asked to launch it
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        IWXAPI api = WeChatHelper.api;
        // The proxy records each sendReq request and forwards every call to the original api, so
        // the SDK's calls behave as before.
        WeChatHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.invoke(api, args);
        });
        AwSDK.getInstance().startMiniProgram("gh_0123456789ab", "pages/index?from=game", 2);
        assertTrue(SdkHost.runUntil(() -> !sent.isEmpty(), 10000));
        WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_0123456789ab", launch.userName);
        assertEquals("pages/index?from=game", launch.path);
        assertEquals(2, launch.miniprogramType);

        // community VIP info reaches the callback as the platform gave it
        List<String> vip = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().getCommunityVipInfo(vip::add);
        assertTrue(SdkHost.runUntil(() -> !vip.isEmpty(), 10000));
        // Compared as parsed JSON objects, so the key order in the callback string does not
        // matter.
        assertEquals(StandInServers.store().data.getJSONObject("community_vip"), JSON.parseObject(vip.get(0)));
    }
}
