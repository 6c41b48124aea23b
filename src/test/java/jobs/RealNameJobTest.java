/*
 * Sets the store's name_auth exp_limit to 0 so the real-name dialog opens right after a phone
 * login. A first submit with only an ID number must be refused with a toast and leave the dialog,
 * the account and the auth listener untouched. A second submit with a name must certify the
 * account, store the name and call the listener with values matching the ID.
 */
package jobs;

import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A user without real-name data gets AuthNameDialog; an empty name is refused; name and ID are certified by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {
    private static final String AUTH_NAME = "com.beldano.sdk.ui.dialog.AuthNameDialog";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void authNameDialogCertifiesAndTellsTheListener() throws Exception {
        host = SdkHost.start();
        // a guest's free play time already used up: the dialog is due at once
        StandInServers.store().data.getJSONObject("config").getJSONObject("name_auth").put("exp_limit", 0);
        AtomicReference<String> auth = new AtomicReference<>();
        // The listener's four values are joined into one string, so one assert checks them all.
        AwSDK.getInstance().setUserAuthListener((isAdult, sex, age, birthDate) -> auth.set(isAdult + "," + sex + "," + age + "," + birthDate));
        // The exp_limit change above is made before this login, so the login already sees it.
        host.loginByPhone("13800001104");
        BackendStore.Account account = StandInServers.store().account(host.message("login_callback").getString("account"));
        assertTrue(SdkHost.runUntil(() -> host.showing(AUTH_NAME), 10000));

        host.type("et_idcard", "110101199003071233");
        host.click("tv_certification");
        // A refusal has no state to wait for, so a fixed 1.5 seconds passes before the checks.
        SdkHost.runFor(1500);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(host.showing(AUTH_NAME));
        assertFalse(account.cert);
        assertNull(auth.get());

        host.type("et_name", "张三");
        host.click("tv_certification");
        assertTrue(SdkHost.runUntil(() -> auth.get() != null, 10000));
        assertTrue(account.cert);
        assertEquals("张三", account.realName);
        // isAdult and sex both come as 1, the age is read back from the stored account, and the
        // birth date must match the digits of the ID number typed above.
        assertEquals("1,1," + account.age + ",1990-03-07", auth.get());
        // The age depends on the current day, so only a lower bound is checked.
        assertTrue(account.age >= 35);
        assertFalse(host.showing(AUTH_NAME));
    }
}
