/*
 * Follows one banner through its life with the "gromore" network. It is shown on the activity's
 * decor view, reported to the backend, hidden, shown again and removed. The container is taken
 * once and asserted on directly, so each later step must act on that same view.
 */
package jobs;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void bannerShowsIsReportedHidesAndGoes() throws Exception {
        host = SdkHost.start();
        Ads.startWith(host, "gromore");
        ViewGroup decor = (ViewGroup) host.activity.getWindow().getDecorView();
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");
        // The banner container is the last child of the decor view after showBannerAd.
        ViewGroup banner = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);

        JSONObject report = Ads.reports("1", 1).get(0);
        assertEquals("Gromore", report.getString("advertiser"));
        assertEquals("900000003", report.getString("ad_id"));
        assertEquals("place-3", report.getString("ad_place"));
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.isShown());

        // Hiding keeps the container but sets it GONE. The next show makes the same container
        // VISIBLE, and only removeBannerAd empties it.
        AwSDK.getInstance().hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");
        assertEquals(View.VISIBLE, banner.getVisibility());
        AwSDK.getInstance().removeBannerAd();
        assertEquals(0, banner.getChildCount());
    }
}
