/*
 * With the account certified and Alipay reported installed, pays 30 for cpAli by Alipay. The
 * order's payType must be PAY_ALIPAY, and the cashier page must load with that order's order_no.
 * Closing the page sends one pay_cancel. Confirming the later "did you pay?" prompt finds the
 * order unpaid, so an aw_pay_fail toast shows and no other pay code is sent.
 */
package jobs;

import android.webkit.WebView;

import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.BackendStore;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alipay (its app present): the order's cashier page, then the unpaid order queried. */
@RunWith(RobolectricTestRunner.class)
public class PayAlipayTest extends PayJob {
    @Test
    public void alipayPageThenUnpaidOrder() throws Exception {
        certified();
        alipayInstalled();
        pay("cpAli", "30");
        host.click("rl_alipay");
        host.click("bt_gopay");
        // The order is created by the bt_gopay click, and its orderNo is used to build the
        // expected cashier URL.
        BackendStore.Order order = order("cpAli");
        assertEquals("PAY_ALIPAY", order.payType);
        WebView page = host.view("webView");
        assertEquals("http://127.0.0.1:8040/cashier?order_no=" + order.orderNo, shadowOf(page).getLastLoadedUrl());

        host.dialogWith("tv_confirm");  // the "did you pay?" prompt comes 3 s after the order
        host.click("close_view");
        SdkHost.runFor(1000);
        // Closing the cashier before answering the prompt already reports pay_cancel to the
        // script.
        assertEquals(Collections.singletonList("pay_cancel"), payCodes());
        host.click("tv_confirm");
        SdkHost.runFor(1000);
        assertEquals(ResourceUtil.getString("aw_pay_fail"), ShadowToast.getTextOfLatestToast());
        // Still only the one pay_cancel, so the failed query adds no pay code.
        assertEquals(Collections.singletonList("pay_cancel"), payCodes());
    }
}
