/*
 * Covers a visitor session from start to end. fastLogin must create a LOGIN_VISITOR account tied
 * to Constants.OAID. A script logout must then produce one logout_callback, bring back the login
 * dialog, and make the old token fail User/v24/refresh with 401. Logging in again must raise
 * login_callback to two, and confirming the switch-account dialog must raise logout_callback to
 * two and show the login dialog again.
 */
package jobs;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * AwSDK.fastLogin makes a visitor account for this device; script logout ends the session on
 * the server and shows the login dialog again; switch account does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Counts script messages that contain the quoted action name, so a name that only contains the
     * action inside a longer word does not match.
     */
    private int count(String action) {
        int n = 0;
        for (String message : host.toScript) if (message.contains("\"" + action + "\"")) n++;
        return n;
    }

    @Test
    public void visitorLoginThenLogoutThenSwitchAccount() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        AwSDK.getInstance().fastLogin();
        JSONObject login = host.message("login_callback");
        BackendStore.Account visitor = StandInServers.store().account(login.getString("account"));
        assertEquals("LOGIN_VISITOR", visitor.regType);
        assertEquals(Constants.OAID, visitor.visitorDevice);

        host.send("{\"action\":\"logout\"}");
        assertTrue(SdkHost.runUntil(() -> count("logout_callback") == 1, 10000));
        // rl_tag serves as the sign that the login dialog is up again.
        host.dialogWith("rl_tag");
        // Posting the old token straight to the backend and getting 401 shows that the logout
        // ended the session on the server too.
        assertEquals(401, SdkHost.backend("User/v24/refresh", "token", login.getString("token")).getInt("code"));

        host.tick("iv_select");
        host.click("tv_login");
        assertTrue(SdkHost.runUntil(() -> count("login_callback") == 2, 10000));
        AwSDK.getInstance().showSwitchAccountDialog();
        host.click("tv_confirm");
        // Switching account must also end the session, so the logout count rises from one to two.
        assertTrue(SdkHost.runUntil(() -> count("logout_callback") == 2, 10000));
        host.dialogWith("rl_tag");
    }
}
