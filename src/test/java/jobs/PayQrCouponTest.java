/*
 * Pays by WeChat QR with a coupon and checks the reduced order and the reported result. The coupon
 * rows are tapped before paying, the order the store recorded is compared field by field, and
 * closing the QR while the order is unpaid must end in one pay_fail callback.
 */
package jobs;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.BackendStore;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** A WeChat QR pay with a coupon: the reduced order, its QR, and the unpaid order reported as a fail. */
@RunWith(RobolectricTestRunner.class)
public class PayQrCouponTest extends PayJob {
    @Test
    public void qrPayWithCoupon() throws Exception {
        certified();
        // Only these two pay ways are offered, and the H5 pay page URL is left empty.
        payConfig("", "PAY_QR_WEIXIN", "PAY_ALIPAY");
        pay("cpQR", "30");
        host.click("rl_cash_coupon");
        host.click("rl_coupon");
        assertEquals("确认支付￥25.0", host.<TextView>view("bt_gopay").getText().toString());
        host.click("bt_gopay");
        assertEquals("请使用微信扫一扫支付", host.<TextView>view("tv_title").getText().toString());
        BackendStore.Order order = order("cpQR");
        // One joined string holds pay type, charged amount, original amount and coupon, so a
        // mismatch in any field shows all four; the order is for 30 and is charged 25.0.
        assertEquals("PAY_QR_WEIXIN 25.0 30 {\"cdkey\":\"CPN-5-OFF-30\"}",
                order.payType + " " + order.amount + " " + order.originalAmount + " " + order.coupon);

        // No step marks this order paid, so it is still unpaid when the QR is closed and the close
        // is confirmed.
        host.click("iv_close");
        host.click("tv_confirm");
        host.message("pay_callback");
        assertEquals(Collections.singletonList("pay_fail"), payCodes());
    }
}
