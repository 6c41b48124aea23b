/*
 * Checks the status codes queryGameIndent hands its listener for game order numbers at three
 * points: a number with no order, an order made but unpaid, and the same order marked paid in the
 * store. Each query waits for its own answer before the next one is sent, so the results list
 * keeps the order 0, 2, 1.
 */
package jobs;

import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** AwSDK.queryGameIndent by the game's order number: 0 unknown, 2 unpaid, 1 paid. */
@RunWith(RobolectricTestRunner.class)
public class PayQueryIndentTest extends PayJob {
    @Test
    public void orderStatusToListener() throws Exception {
        certified();
        payConfig("", "PAY_QR_WEIXIN");
        pay("cpQuery", "30");
        host.click("bt_gopay");
        // Once the QR dialog shows, the store holds the order for cpQuery.
        host.dialogWith("iv_qr");
        List<Integer> results = new ArrayList<>();
        AwSDK.getInstance().queryGameIndent("cpNone", results::add);
        SdkHost.runUntil(() -> results.size() == 1, 10000);
        AwSDK.getInstance().queryGameIndent("cpQuery", results::add);
        SdkHost.runUntil(() -> results.size() == 2, 10000);
        // Setting status 1 directly on the stored order plays the payment arriving.
        order("cpQuery").status = 1;
        AwSDK.getInstance().queryGameIndent("cpQuery", results::add);
        SdkHost.runUntil(() -> results.size() == 3, 10000);
        assertEquals(Arrays.asList(0, 2, 1), results);
    }
}
