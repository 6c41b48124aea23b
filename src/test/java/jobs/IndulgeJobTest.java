/*
 * Checks the anti-addiction path. After a phone login, the test marks the account certified and 12
 * years old and sets minor_seconds_per_day to 0, then logs out and in again so the new rules
 * apply. The second login must show IndulgeHintDialog with the store's anti_addiction message and
 * send no second login_callback. Confirming the dialog ends the process with exit status 0.
 */
package jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A certified minor with no play time left: the stand-in answers the login with 411 and IndulgeHintDialog shows. */
@RunWith(RobolectricTestRunner.class)
public class IndulgeJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void noPlayTimeLeftShowsIndulgeHintThatEndsTheGame() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800001105");
        BackendStore.Account account = StandInServers.store().account(host.message("login_callback").getString("account"));
        account.cert = true;
        account.age = 12;
        // Zero seconds per day leaves a minor no play time at all.
        StandInServers.store().data.getJSONObject("anti_addiction").put("minor_seconds_per_day", 0);

        host.send("{\"action\":\"logout\"}");
        host.message("logout_callback");
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.click("tv_login");
        assertTrue(SdkHost.runUntil(() -> host.showing("com.beldano.sdk.ui.dialog.IndulgeHintDialog"), 10000));
        assertTrue(host.screen(), host.screen().contains(StandInServers.store().data.getJSONObject("anti_addiction").getString("msg")));
        // Only the first login's callback is counted, so the refused login must report nothing to
        // the script.
        assertEquals(1, host.toScript.stream().filter(m -> m.contains("login_callback")).count());

        try {
            host.click("tv_confirm");
        } catch (SecurityException exited) {
            // System.exit, trapped by the host
        }
        // The exit status is read from SdkHost after the exit was trapped above.
        assertEquals(Integer.valueOf(0), SdkHost.exitStatus);
    }
}
