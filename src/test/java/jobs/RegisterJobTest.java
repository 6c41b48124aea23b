/*
 * Opens the account login dialog, checks its width equals 330 dp in pixels, then registers a new
 * account through it. The registration must log the account in through login_callback, and the
 * store must hold the MD5 of the password and the LOGIN_USER register type.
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

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** Register in portrait: the portrait account dialog, then register a new account, which logs it in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void registerANewAccount() throws Exception {
        host = SdkHost.start();
        Dialog dialog = host.openAccountLogin();
        assertEquals(DensityUtil.dp2px(330), dialog.getWindow().getAttributes().width);

        // tv_register is tapped twice: this first tap opens the register form, the second below
        // submits it.
        host.click("tv_register");
        host.type("et_account", "newbie_01");
        host.type("et_pw", "abc12345");
        host.click("tv_register");
        JSONObject login = host.message("login_callback");
        assertEquals("newbie_01", login.getString("account"));
        // Compared with the SDK's own MD5Util output, so the test needs no fixed hash value.
        assertEquals(MD5Util.md5Encode("abc12345"), StandInServers.store().account("newbie_01").pwdHash);
        assertEquals("LOGIN_USER", StandInServers.store().account("newbie_01").regType);
    }
}
