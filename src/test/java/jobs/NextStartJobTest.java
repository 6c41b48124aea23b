/*
 * Uses TokenLoginJobTest.earlierRun to leave player7, with password secret7, saved from an earlier
 * run. It then starts a fresh host, agrees to the terms and sends login. The saved-account dialog
 * must show player7. Logging in from it must send a login_callback for player7, and the store must
 * record LOGIN_USER as the last login type.
 */
package jobs;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** Next start after a logout: the saved-account dialog logs the saved account in with its saved password. */
@RunWith(RobolectricTestRunner.class)
public class NextStartJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void savedAccountQuickLogin() throws Exception {
        // Called before SdkHost.start, so the saved account is already in place when the new host
        // starts.
        TokenLoginJobTest.earlierRun("player7", "secret7", true);
        host = SdkHost.start();
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        assertEquals("player7", host.<TextView>view("tv_account").getText().toString());
        host.tick("iv_select");
        host.click("tv_login");
        JSONObject login = host.message("login_callback");
        assertEquals("player7", login.getString("account"));
        assertEquals("LOGIN_USER", StandInServers.store().account("player7").lastLoginType);
    }
}
