package jobs;

import android.view.ViewGroup;

import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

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
        Ads.startWith(host, "gromore");
        ViewGroup decor = (ViewGroup) host.activity.getWindow().getDecorView();
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");
        int views = decor.getChildCount();
        AwSDK.getInstance().removeBannerAd();
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");
        assertEquals(views, decor.getChildCount());
    }
}
