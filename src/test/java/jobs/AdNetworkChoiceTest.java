/*
 * Checks that naming "sigmob" as advertiser in the config sends reward, full-screen and banner ads
 * all to the network reported as "Tobid". The reward ad is driven by script messages built from
 * Ads.AD, and the other two by direct AwSDK calls. Reports are then read back from the backend
 * store by ad type.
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

/** A config that names another advertiser than "gromore" sends every kind of ad through Sigmob (ToBid). */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkChoiceTest {
    SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void sigmobInTheConfigServesEveryKindOfAd() throws Exception {
        host = SdkHost.start();
        Ads.startWith(host, "sigmob");
        assertEquals(1, host.message("init_ad_callback").getInt("init_ad_code"));
        host.send(String.format(Ads.AD, "initAD"));
        host.send(String.format(Ads.AD, "showAD"));
        assertEquals(7, host.message("show_ad_callback").getInt("show_ad_code"));
        AwSDK.getInstance().showFullScreenAd(host.activity, "full_screen", "2", "place-2");
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");

        // ad type, its reports (the reward ad reports show and complete), ad id, place
        String[][] kinds = {{"0", "2", "900000001", "place-1"}, {"2", "1", "900000002", "place-2"},
                {"1", "1", "900000003", "place-3"}};
        for (String[] kind : kinds) {
            // Ads.reports waits until that many reports of the type arrive and fails if there are
            // more. The reward ad (type "0") sends two, and only the first is checked.
            JSONObject report = Ads.reports(kind[0], Integer.parseInt(kind[1])).get(0);
            assertEquals("Tobid", report.getString("advertiser"));
            assertEquals(kind[2], report.getString("ad_id"));
            assertEquals(kind[3], report.getString("ad_place"));
        }
    }
}
