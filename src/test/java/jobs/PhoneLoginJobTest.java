/*
 * Walks the phone login dialog from the script's login action to the login callback. One-key login
 * is checked to be unsupported, so the phone number form is used. An empty number is refused with
 * a toast before the code field appears. The SMS code the store recorded for the number is then
 * typed in, and the resulting account's phone, login type and token are checked.
 */
package jobs;

import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Phone login: one-key login unavailable falls back to the phone dialog; an empty number is refused; the SMS code logs in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {
    private static final String PHONE = "13800000001";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.tick("iv_select");
        assertFalse(PhoneOneKeyLoginPresent.isSupportOneKey);

        host.click("tv_next");
        assertEquals(ResourceUtil.getString("aw_please_input_phone"), ShadowToast.getTextOfLatestToast());
        // The code field stays hidden while no number has been accepted.
        assertFalse(host.view("et_code").isShown());

        host.type("et_phone", PHONE);
        host.click("tv_next");
        // Polls up to ten seconds until the store has a code for this number; the code is read
        // back from the store, not known in advance.
        SdkHost.runUntil(() -> StandInServers.store().lastSmsCode(PHONE) != null, 10000);
        host.type("et_code", StandInServers.store().lastSmsCode(PHONE));
        host.click("tv_login");
        JSONObject login = host.message("login_callback");
        assertNotNull(login);
        BackendStore.Account account = StandInServers.store().account(login.getString("account"));
        assertEquals(PHONE, account.phone);
        assertEquals("LOGIN_PHONE", account.lastLoginType);
        assertFalse(login.getString("token").isEmpty());
        // exitStatus stays null unless the app exited; the messages sent to the script serve as
        // the failure text.
        assertNull(host.toScript.toString(), SdkHost.exitStatus);
    }
}
