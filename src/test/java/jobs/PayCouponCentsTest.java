/*
 * The account is certified and pays 3.3 for cpCents by WeChat QR, picking the single coupon worth
 * 1.1. The button must read 2.2, not a double result such as 2.1999999999999997. The stored order
 * must have amount 2.2 and original amount 3.3.
 */
package jobs;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;

import static org.junit.Assert.assertEquals;

/** A coupon of 1.1 on a price of 3.3: the button and the order say 2.2. */
@RunWith(RobolectricTestRunner.class)
public class PayCouponCentsTest extends PayJob {
    @Test
    public void centsCouponOnCentsPrice() throws Exception {
        certified();
        StandInServers.store().data.put("coupons", JSON.parseArray(
                "[{\"id\":\"2\",\"cdkey\":\"CPN-1.1-OFF\",\"reduce\":\"1.1\",\"full\":\"1\",\"expire\":\"2099-12-31\",\"type\":\"PLATFORM\"}]"));
        payConfig("", "PAY_QR_WEIXIN");
        pay("cpCents", "3.3");
        // rl_cash_coupon opens the coupon list and rl_coupon picks its only entry.
        host.click("rl_cash_coupon");
        host.click("rl_coupon");
        assertEquals("确认支付￥2.2", host.<TextView>view("bt_gopay").getText().toString());
        host.click("bt_gopay");
        host.dialogWith("iv_qr");
        // The cpCents order must keep the pre-coupon price as originalAmount next to the paid
        // amount.
        assertEquals("2.2 3.3", order("cpCents").amount + " " + order("cpCents").originalAmount);
    }
}
