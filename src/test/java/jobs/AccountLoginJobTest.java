/*
 * Runs account-and-password login end to end under the landscape configuration. The backend gets
 * one account, and the SDK host opens the account login dialog, whose fields the test drives by
 * view id. A wrong password must only raise a toast. The right one must send login_callback to the
 * script with that account and a token.
 */
package jobs;

import android.app.Dialog;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Account login in landscape: the landscape account dialog; a wrong password is refused with the server's word; the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AccountLoginJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void wrongPasswordThenRightOne() throws Exception {
        StandInServers.start();
        // The account is stored with the MD5 digest of "secret9", the password typed on the second
        // attempt.
        SdkHost.backend("Reg/v17/unified", "login_type", "LOGIN_USER", "account", "player9", "password", MD5Util.md5Encode("secret9"));
        host = SdkHost.start();
        Dialog dialog = host.openAccountLogin();
        // The expected 360 dp is converted with the same DensityUtil, so the check holds at the
        // test device's density.
        assertEquals(DensityUtil.dp2px(360), dialog.getWindow().getAttributes().width);
        host.tick("iv_select");

        host.type("et_account", "player9");
        host.type("et_pw", "wrong99");
        host.click("tv_login");
        // runUntil's result is ignored here, so if the wait times out, the assert below fails
        // showing the toast that was actually last.
        SdkHost.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // toScript collects what the SDK sent to the game script, so a refused attempt must leave
        // no login_callback in it.
        assertFalse(host.toScript.toString().contains("login_callback"));

        SdkHost.runFor(600);
        host.type("et_pw", "secret9");
        host.click("tv_login");
        JSONObject login = host.message("login_callback");
        assertEquals("player9", login.getString("account"));
        assertFalse(login.getString("token").isEmpty());
        // The backend records the type of the latest login, which shows that the second request
        // reached it as LOGIN_USER.
        assertEquals("LOGIN_USER", StandInServers.store().account("player9").lastLoginType);
        assertNull(SdkHost.exitStatus);
    }
}
