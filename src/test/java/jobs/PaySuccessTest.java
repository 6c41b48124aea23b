/*
 * Runs the WeChat QR pay with no coupon and marks the stored order paid (status 1) while the QR
 * shows, so closing it must yield exactly one pay_success callback.
 */
package jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** A WeChat QR pay that the stand-in marks paid: the script gets pay_callback pay_success. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest extends PayJob {
    @Test
    public void paidQrPayReportsSuccess() throws Exception {
        certified();
        payConfig("", "PAY_QR_WEIXIN");
        pay("cpPaid", "30");
        host.click("bt_gopay");
        host.dialogWith("iv_qr");
        // Set before iv_close; an order still unpaid at that point is reported as pay_fail
        // instead, as PayQrCouponTest checks.
        order("cpPaid").status = 1;
        host.click("iv_close");
        host.click("tv_confirm");
        host.message("pay_callback");
        assertEquals(Collections.singletonList("pay_success"), payCodes());
    }
}
