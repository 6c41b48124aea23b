/*
 * Starts without earlier consent, sends init and taps reject on the privacy prompt. The game's
 * privacy listener is seen through the toast text it shows. The rejection must be kept in MMKV,
 * and the process must exit with status 0 within six seconds without the phone login dialog having
 * appeared.
 */
package jobs;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start with the privacy terms rejected: the game's privacy listener hears it, the choice is kept, and the app exits. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRejectJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void rejectTellsTheGameAndExits() throws Exception {
        host = SdkHost.start();
        host.send("{\"action\":\"init\"}");
        host.click("tv_reject");
        // Waits up to two seconds for any toast before its text is compared.
        SdkHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("onReject", ShadowToast.getTextOfLatestToast());
        assertTrue(MMKVUtils.isRejectPrivacy());
        // runUntil returns whether the condition came true, so a timeout fails here rather than at
        // the status check below.
        assertTrue(SdkHost.runUntil(() -> SdkHost.exitStatus != null, 6000));
        assertEquals(Integer.valueOf(0), SdkHost.exitStatus);
        // host.screen() is also the failure message, so a failing check prints what was on screen.
        assertFalse(host.screen(), host.screen().contains("PhoneLoginDialog2"));
    }
}
