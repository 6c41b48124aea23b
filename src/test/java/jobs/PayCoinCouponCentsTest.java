/*
 * The account is certified, has one platform coupon worth 1.1 off, and Alipay QR is the only pay
 * way. Paying cpCoinCents by coin opens the top-up levels, and level 2 is 68 coins, or 6.8 yuan.
 * Picking the coupon makes the button read 5.7, that is 6.8 minus 1.1. The stored order must be by
 * Alipay QR for 5.7 with original amount 6.8, even though no pay way was tapped.
 */
package jobs;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStore;
import server.StandInServers;

import static org.junit.Assert.assertEquals;

/** A coin top-up of 68 (6.8 yuan) with a 1.1 coupon, paid by the only pay way without picking it: Alipay, 5.7. */
@RunWith(RobolectricTestRunner.class)
public class PayCoinCouponCentsTest extends PayJob {
    @Test
    public void topUpWithCentsCouponByTheOnlyPayWay() throws Exception {
        certified();
        StandInServers.store().data.put("coupons", JSON.parseArray(
                "[{\"id\":\"2\",\"cdkey\":\"CPN-1.1-OFF\",\"reduce\":\"1.1\",\"full\":\"1\",\"expire\":\"2099-12-31\",\"type\":\"PLATFORM\"}]"));
        payConfig("", "PAY_QR_ALIPAY");
        pay("cpCoinCents", "3");
        host.click("rl_awcoin");
        host.click("bt_gopay");
        tapLevel(2);  // 68 i币
        // Opens the coupon list; rl_coupon then picks its only entry.
        host.click("et_verify");
        host.click("rl_coupon");
        assertEquals("确认充值￥5.7", host.<TextView>view("tv_register").getText().toString());
        host.click("tv_register");
        host.dialogWith("iv_qr");
        BackendStore.Order topUp = StandInServers.store().orders().get(0);
        // The three fields are joined into one string so that a single assertion checks the pay
        // way, the paid amount and the pre-coupon amount.
        assertEquals("PAY_QR_ALIPAY 5.7 6.8", topUp.payType + " " + topUp.amount + " " + topUp.originalAmount);
    }
}
