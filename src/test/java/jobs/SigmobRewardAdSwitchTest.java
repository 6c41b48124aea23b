/*
 * Starts the sigmob channel with a second reward placement configured, asks for two reward ads
 * back to back, and checks that the reports that follow all name the one asked for later.
 */
package jobs;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** A second reward ad is asked for while the first still loads. */
@RunWith(RobolectricTestRunner.class)
public class SigmobRewardAdSwitchTest {
    SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void sigmobRewardAdAskedForWhileAnotherLoadsIsTheOneShown() throws Exception {
        host = SdkHost.start();
        // Gives the reward_2 slot its own ad id, so reports of the two requests can be told apart
        // by ad_id.
        StandInServers.store().data.getJSONObject("config").getJSONObject("channel_ad").put("reward_2", "900000004");
        Ads.startWith(host, "sigmob");
        AwSDK.getInstance().showAd(host.activity, "reward", "3", "place-1", "ext-1");
        AwSDK.getInstance().showAd(host.activity, "reward_2", "3", "place-4", "ext-4");
        // Lets both loads and the show play out before the reports are read.
        SdkHost.runFor(3000);

        // one show and one completion, both of the ad asked for last
        for (JSONObject report : Ads.reports("0", 2)) {
            assertEquals("900000004", report.getString("ad_id"));
            assertEquals("place-4", report.getString("ad_place"));
        }
    }
}
