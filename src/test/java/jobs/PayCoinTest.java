package jobs;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Platform coin with balance 0: top up a level by Alipay QR (the test marks it paid), confirm the coin pay,
 * and the stand-in, whose balance stays 0, sends the user back to the top-up levels.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCoinTest extends PayJob {
    @Test
    public void coinTopUpThenCoinPay() throws Exception {
        certified();
        payConfig("", "PAY_QR_ALIPAY");  // the coin row shows with Alipay alone too
        pay("cpCoin", "3");
        host.click("rl_awcoin");
        host.click("bt_gopay");
        assertEquals("平台币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        tapLevel(1);
        host.click("rl_alipay");
        host.click("tv_register");
        host.dialogWith("iv_qr");
        BackendStore.Order topUp = StandInServers.store().orders().get(0);
        assertEquals("PAY_QR_ALIPAY pc_30.0 3.0", topUp.payType + " " + topUp.itemId + " " + topUp.amount);
        topUp.status = 1;
        host.click("iv_close");
        host.click("tv_confirm");
        SdkHost.runFor(1000);
        assertEquals("（余额30）", host.<TextView>view("aw_coin_balance").getText().toString());

        host.click("bt_gopay");
        host.dialogWith("tv_cash_num");  // AwCoinPayConfirmDialog
        assertEquals("确认支付（30i币）", host.<TextView>view("bt_gopay").getText().toString());
        host.click("bt_gopay");
        host.dialogWith("recharge_level");
        assertTrue(host.showing("com.beldano.sdk.ui.dialog.PcPayRechargeDialog"));
        assertEquals(1, StandInServers.store().orders().size());
        assertTrue(payCodes().isEmpty());
    }
}
