package jobs;

import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat pay with no WeChat app: the pay dialog's install check, and a coin top-up handed to the OpenSDK. */
@RunWith(RobolectricTestRunner.class)
public class PayWeChatTest extends PayJob {
    @Test
    public void weChatWithoutTheApp() throws Exception {
        certified();
        pay("cpWX", "30");
        host.click("bt_gopay");
        // WeChat is chosen first; without the app no order is made and the dialog stays
        assertEquals(ResourceUtil.getString("aw_no_install_wechat_hint"), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServers.store().orders().isEmpty());
        assertTrue(host.showing("com.beldano.sdk.ui.dialog.PayDialog"));

        // a coin top-up by WeChat orders and goes to the OpenSDK, which cannot reach WeChat
        host.click("rl_awcoin");
        host.click("bt_gopay");
        tapLevel(1);
        host.click("tv_register");
        SdkHost.runUntil(() -> !StandInServers.store().orders().isEmpty(), 10000);
        SdkHost.runFor(1000);
        BackendStore.Order topUp = StandInServers.store().orders().get(0);
        assertEquals("PAY_WEIXIN pc_30.0 3.0", topUp.payType + " " + topUp.itemId + " " + topUp.amount);
        assertEquals(ResourceUtil.getString("aw_pay_fail"), ShadowToast.getTextOfLatestToast());
        assertTrue(payCodes().isEmpty());
    }
}
