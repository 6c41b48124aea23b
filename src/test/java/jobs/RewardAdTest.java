/*
 * Sends the script's ad actions through SdkHost with the gromore setup from Ads and checks the
 * codes the script gets back. A working init answers 1 and a shown reward ad answers 7, and the
 * two reports for that ad, show then complete, carry the same advertiser, ad id, place and data.
 * With a shadow that makes TTAdSdk.start fail, init must answer 2.
 */
package jobs;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    SdkHost host;

    @After
    public void tearDown() {
        // host stays null if SdkHost.start() threw, and the guard skips stop() then.
        if (host != null) host.stop();
    }

    @Test
    public void rewardAdFromTheScriptRewardsThePlayerAndIsReported() throws Exception {
        host = SdkHost.start();
        Ads.startWith(host, "gromore");
        host.send(String.format(Ads.AD, "initAD"));
        assertEquals(1, host.message("init_ad_callback").getInt("init_ad_code"));
        host.send(String.format(Ads.AD, "showAD"));
        assertEquals(7, host.message("show_ad_callback").getInt("show_ad_code"));

        // Two reports are awaited, and their order is checked: show first, complete second.
        List<JSONObject> reports = Ads.reports("0", 2);
        assertEquals("show", reports.get(0).getString("action_type"));
        assertEquals("complete", reports.get(1).getString("action_type"));
        for (JSONObject report : reports) {
            assertEquals("Gromore", report.getString("advertiser"));
            assertEquals("900000001", report.getString("ad_id"));
            assertEquals("place-1", report.getString("ad_place"));
            assertEquals("ext-1", report.getString("ad_data"));
        }
    }

    /** The ad SDK fails to start, as it does with no network or a wrong app id. */
    @Implements(TTAdSdk.class)
    public static class AdSdkStartFails {
        @Implementation
        protected static void start(TTAdSdk.Callback callback) {
            // The failure is posted to the main looper, so the callback runs after start returns,
            // not inside it.
            new Handler(Looper.getMainLooper()).post(() -> callback.fail(4000, "no network"));
        }
    }

    @Test
    @Config(shadows = AdSdkStartFails.class)
    public void adSdkThatFailsToStartAnswersInitFailed() throws Exception {
        // Runs with the AdSdkStartFails shadow from @Config; the first test keeps the real start.
        host = SdkHost.start();
        Ads.startWith(host, "gromore");
        host.send(String.format(Ads.AD, "initAD"));
        assertEquals(2, host.message("init_ad_callback").getInt("init_ad_code"));
    }
}
