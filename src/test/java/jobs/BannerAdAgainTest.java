/*
 * Runs the shared Ads banner check with the "gromore" network. A banner shown, removed and shown
 * again must leave the decor view with as many children as before.
 */
package jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

@RunWith(RobolectricTestRunner.class)
public class BannerAdAgainTest {
    SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void bannerShownAgainAfterRemovalTakesThePlaceOfTheOld() throws Exception {
        host = SdkHost.start();
        Ads.bannerAgainTakesThePlaceOfTheOld(host, "gromore");
    }
}
