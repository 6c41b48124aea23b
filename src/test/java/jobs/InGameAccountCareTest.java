/*
 * Runs one registered account through four flows opened from the float ball's H5 menu, in this
 * order: bind a phone, set an alias, change the password, and reset it by SMS code. For each bad
 * input, AccountCare.refused is given the endpoint and the hint name expected for that click.
 * After the good input, the test polls the store's Account until the matching field changes. The
 * order matters, because the SMS reset sends its code to the phone bound in the first step.
 */
package jobs;

import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static jobs.AccountCare.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bind phone, set alias, change password and reset it by SMS, each from the float ball's H5 menu. */
@RunWith(RobolectricTestRunner.class)
public class InGameAccountCareTest {
    /**
     * The bind code and the later reset code both go to this number, and lastSmsCode is looked up
     * by it.
     */
    private static final String PHONE = "13800000002";
    private SdkHost host;

    @After
    public void tearDown() {
        // The null check lets teardown pass quietly when SdkHost.start failed before host was set.
        if (host != null) host.stop();
    }

    @Test
    public void accountCareFromTheH5Menu() throws Exception {
        host = SdkHost.start();
        AccountCare.register(host, "care01", "oldpass1");
        // The polls below read this object's phone, alias and pwdHash again and again, so they
        // rely on the store updating this same Account.
        BackendStore.Account account = StandInServers.store().account("care01");
        H5JsPresent menu = AccountCare.h5();

        // bind phone: my/info says not bound -> BindPhoneDialog -> User/captcha, User/bindPhone
        menu.bindPhone();
        // Seven digits is short of a full number, so the send is expected to be refused with the
        // phone hint.
        host.type("et_phone", "1380000");
        refused("User/captcha", "aw_please_input_phone", () -> host.click("tv_send"));
        host.type("et_phone", PHONE);
        host.click("tv_send");
        // The result of this wait is not asserted; the next step simply reads whatever code was
        // recorded within 5000 ms.
        SdkHost.runUntil(() -> StandInServers.store().lastSmsCode(PHONE) != null, 5000);
        // A two-digit code is too short, so binding must be refused before User/bindPhone is
        // called.
        host.type("et_verify", "12");
        refused("User/bindPhone", "aw_please_input_verify", () -> host.click("tv_bind"));
        host.type("et_verify", StandInServers.store().lastSmsCode(PHONE));
        host.click("tv_bind");
        assertTrue(SdkHost.runUntil(() -> PHONE.equals(account.phone), 5000));
        assertFalse(host.showing("com.beldano.sdk.ui.dialog.BindPhoneDialog"));

        // set alias -> User/setAlias
        menu.setAccountAlias();
        // "ab" has only two characters, which is expected to fail the length rule behind
        // aw_alias_length_hint.
        host.type("et_account_alias", "ab");
        refused("User/setAlias", "aw_alias_length_hint", () -> host.click("tv_alter"));
        host.type("et_account_alias", "caremain");
        host.click("tv_alter");
        assertTrue(SdkHost.runUntil(() -> "caremain".equals(account.alias), 5000));

        // change password -> User/editPwd
        menu.changePassword();
        host.type("et_old_pw", "oldpass1");
        host.type("et_new_pw", "newpass1");
        // The confirmation newpass2 does not match newpass1, so the disagree hint must show before
        // any editPwd call.
        host.type("et_again_pw", "newpass2");
        refused("User/editPwd", "aw_pw_disagree_hint", () -> host.click("tv_alter"));
        host.type("et_again_pw", "newpass1");
        host.click("tv_alter");
        // The comparison ignores case, so the stored MD5 hex matches whether it is upper or lower
        // case.
        assertTrue(SdkHost.runUntil(() -> MD5Util.md5Encode("newpass1").equalsIgnoreCase(account.pwdHash), 5000));

        // forgot the old one: AlterPWDialog -> ForgetPwdialog -> code to the bound phone, User/v20/forgetPwd
        menu.changePassword();
        host.click("tv_forget_pw");
        // No phone is typed, because the code goes to the phone bound in the first step.
        host.click("tv_send");
        // A fixed wait is used instead of polling, because lastSmsCode(PHONE) still holds the bind
        // code and a non-null check would return at once.
        SdkHost.runFor(1000);
        host.type("et_verify", StandInServers.store().lastSmsCode(PHONE));
        host.type("et_new_pw", "thirdpw1");
        // "thi" both differs from the new password and is short; the hint expected here is
        // aw_hint_input_pw.
        host.type("et_again_pw", "thi");
        refused("User/v20/forgetPwd", "aw_hint_input_pw", () -> host.click("tv_alter"));
        host.type("et_again_pw", "thirdpw1");
        host.click("tv_alter");
        assertTrue(SdkHost.runUntil(() -> MD5Util.md5Encode("thirdpw1").equalsIgnoreCase(account.pwdHash), 5000));
        // With the FloatBallHelper lines removed, the screen dump must be empty, so every dialog
        // opened above has closed.
        assertEquals("", host.screen().replaceAll("\\[com.beldano.sdk.floatball.FloatBallHelper\\].*\n", ""));
    }
}
