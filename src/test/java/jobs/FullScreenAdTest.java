/*
 * Shows a full-screen ad through the "gromore" network after the shared ad login. It then reads
 * back the single report of type "2" from the backend and checks its advertiser, ad id, place and
 * action_type "show".
 */
package jobs;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void fullScreenAdShowsAndIsReported() throws Exception {
        host = SdkHost.start();
        Ads.startWith(host, "gromore");
        AwSDK.getInstance().showFullScreenAd(host.activity, "full_screen", "2", "place-2");

        // Ads.reports fails unless exactly one type "2" report arrives within ten seconds.
        JSONObject report = Ads.reports("2", 1).get(0);
        assertEquals("Gromore", report.getString("advertiser"));
        assertEquals("900000002", report.getString("ad_id"));
        assertEquals("place-2", report.getString("ad_place"));
        assertEquals("show", report.getString("action_type"));
    }
}
