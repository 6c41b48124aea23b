/*
 * Registers lost01, binds its phone directly in the store, logs out and reaches the account login
 * dialog. From there it recovers the account first by device history, then by phone code, and each
 * route must show lost01 in tv_account and fill et_account. It then resets the password by phone
 * code. Login/v17/unified must answer the old password with 400 and add no login_callback, while
 * the new password completes a second login.
 */
package jobs;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static jobs.AccountCare.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** From the account login dialog: find the account by device and by phone, then reset its password. */
@RunWith(RobolectricTestRunner.class)
public class LostAccountJobTest {
    private static final String PHONE = "13800000005";
    private SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /**
     * Counts login_callback messages so far; logins before and after the reset are told apart by
     * this count.
     */
    private int logins() {
        int n = 0;
        for (String m : host.toScript) if (m.contains("\"login_callback\"")) n++;
        return n;
    }

    private String text(String id) {
        return host.<TextView>view(id).getText().toString();
    }

    @Test
    public void findAccountThenResetPassword() throws Exception {
        host = SdkHost.start();
        AccountCare.register(host, "lost01", "oldpass1");
        // Setting the phone on the store's account skips the bind flow, so the phone-based steps
        // below have a number to use.
        StandInServers.store().account("lost01").phone = PHONE; // bound earlier (a player binds it through the H5 menu)
        host.send("{\"action\":\"logout\"}");
        assertNotNull(host.message("logout_callback"));
        host.click("tv_other_login");
        host.click("iv_select");
        // Opens the account-and-password login by clicking the entry's visible label.
        host.clickText("账号登录");

        // by device: Publics/device lists what this device logged in -> pick -> account login prefilled
        host.click("tv_forget_account");
        host.click("tv_have_login");
        assertEquals("lost01", text("tv_account"));
        host.click("tv_go_login");
        assertEquals("lost01", text("et_account"));

        // by phone: Publics/captcha (forgetAccount), Publics/forgetAccount -> list -> pick
        host.click("tv_forget_account");
        host.click("tv_bind_phone");
        // Three digits is too short to be a phone, so Publics/captcha must not be called.
        host.type("et_phone", "138");
        refused("Publics/captcha", "aw_please_input_phone", () -> host.click("tv_next"));
        host.type("et_phone", PHONE);
        host.click("tv_next");
        SdkHost.runUntil(() -> StandInServers.store().lastSmsCode(PHONE) != null, 5000);
        // A one-digit code must be refused before Publics/forgetAccount is called.
        host.type("et_code", "1");
        refused("Publics/forgetAccount", "aw_please_input_verify", () -> host.click("tv_login"));
        host.type("et_code", StandInServers.store().lastSmsCode(PHONE));
        host.click("tv_login");
        assertEquals("lost01", text("tv_account"));
        host.click("tv_go_login");
        assertEquals("lost01", text("et_account"));

        // forgot password: Publics/getPwd (account + phone), Publics/forgetpwd -> back to account login
        host.click("tv_forget_pw");
        host.type("et_phone", PHONE);
        host.click("tv_affirm");
        // A fixed wait is used because the earlier code for PHONE is still stored, so a non-null
        // poll would return at once.
        SdkHost.runFor(1000);
        host.type("et_code", StandInServers.store().lastSmsCode(PHONE));
        host.type("et_new_pw", "newpass1");
        // newpass9 does not match newpass1, so the disagree hint must show before
        // Publics/forgetpwd is called.
        host.type("et_again_pw", "newpass9");
        refused("Publics/forgetpwd", "aw_pw_disagree_hint", () -> host.click("tv_affirm2"));
        host.type("et_again_pw", "newpass1");
        host.click("tv_affirm2");

        host.type("et_pw", "oldpass1");
        host.click("iv_select");
        // Clicking inside AccountCare.served returns the backend traffic of that click as a log,
        // which the next assertion searches.
        String log = AccountCare.served(() -> {
            host.click("tv_login");
            SdkHost.runFor(1000);
        });
        assertTrue(log, log.contains("Login/v17/unified") && log.contains("-> 400"));
        // The count stays at the one callback from before the logout, so the old password logged
        // nobody in.
        assertEquals(1, logins());
        host.type("et_pw", "newpass1");
        host.click("tv_login");
        // The new password must raise the count to two within 10000 ms.
        assertTrue(SdkHost.runUntil(() -> logins() == 2, 10000));
        assertEquals("lost01", host.message("login_callback").getString("account"));
    }
}
