/*
 * Runs the shared Ads banner-again check on the sigmob channel; tearDown stops the host only if
 * start got far enough to set it, so a failed start adds no null error.
 */
package jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

@RunWith(RobolectricTestRunner.class)
public class SigmobBannerAdAgainTest {
    SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void sigmobBannerShownAgainAfterRemovalTakesThePlaceOfTheOld() throws Exception {
        host = SdkHost.start();
        Ads.bannerAgainTakesThePlaceOfTheOld(host, "sigmob");
    }
}
