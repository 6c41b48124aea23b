package jobs;

import android.webkit.WebView;

import com.beldano.sdk.ui.present.H5JsPresent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pay page (Alipay): it loads with the order for the page's script, and closing it is one cancel. */
@RunWith(RobolectricTestRunner.class)
public class PayH5Test extends PayJob {
    @Test
    public void h5PageClosed() throws Exception {
        certified();
        payConfig("http://127.0.0.1:8040/page/h5pay", "PAY_H5_WEIXIN", "PAY_H5_ALIPAY");
        alipayInstalled();  // the pay dialog starts a pay only with the pay way's app present
        pay("cpH5", "30");
        host.click("rl_alipay");
        host.click("bt_gopay");
        WebView page = host.view("webView");
        assertEquals("http://127.0.0.1:8040/page/h5pay", shadowOf(page).getLastLoadedUrl());
        H5JsPresent awsdk = (H5JsPresent) shadowOf(page).getJavascriptInterface("awsdk");
        assertTrue(awsdk.getPayData().contains("\"orderNum\":\"cpH5\""));

        host.click("iv_close");
        SdkHost.runFor(1000);
        assertEquals(Collections.singletonList("pay_cancel"), payCodes());
    }
}
