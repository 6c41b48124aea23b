package jobs;

import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.wxapi.AwSdkWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** WeChat login with no WeChat app; WeChat's auth answer for an unknown user (406) leads to binding a phone, which logs in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginJobTest {
    private static final String PHONE = "13900000002";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void notInstalledThenBindPhoneAfter406() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        // tick, not click, so an agreement box that is already selected is not unticked.
        host.tick("iv_select");
        host.clickText("其他登录");
        host.clickText(ResourceUtil.getString("aw_wx_login"));
        SdkHost.runFor(1000);
        assertEquals(ResourceUtil.getString("aw_no_install_wechat_hint"), ShadowToast.getTextOfLatestToast());

        // WeChat's SDK hands the auth code to the entry activity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code-1";
        Robolectric.buildActivity(AwSdkWXEntryActivity.class).create().get().onResp(resp);
        host.dialogWith("tv_bind");
        host.type("et_phone", PHONE);
        host.click("tv_send");
        // The code is sent by a network request, so the test waits up to 10 s for the store to
        // record it rather than typing null.
        SdkHost.runUntil(() -> StandInServers.store().lastSmsCode(PHONE) != null, 10000);
        host.type("et_verify", StandInServers.store().lastSmsCode(PHONE));
        host.click("tv_bind");
        JSONObject login = host.message("login_callback");
        BackendStore.Account account = StandInServers.store().account(login.getString("account"));
        assertEquals(PHONE, account.phone);
        assertFalse(account.wxOpenId.isEmpty());
        assertFalse(host.screen(), host.screen().contains("BindPhoneDialog"));
    }
}
