/*
 * Walks account deletion from AwSDK.accountDelete to the login dialog that follows. The account
 * registered through AccountCare gets real-name data on the backend, so the deletion's identity
 * check has something to match. A shortened ID number must be refused by User/v23/h5DeleteQuery
 * before the full one passes. Afterwards the account is gone, and its old password gets a 400 from
 * Login/v17/unified.
 */
package jobs;

import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static jobs.AccountCare.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AwSDK.accountDelete: tip -> real-name check -> confirm -> logout_callback; the account is gone. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {
    private static final String ID_CARD = "110101199001011237";
    private SdkHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void deleteAccount() throws Exception {
        host = SdkHost.start();
        AccountCare.register(host, "gone01", "oldpass1");
        BackendStore.Account account = StandInServers.store().account("gone01");
        account.cert = true; // real-name data given earlier
        account.realName = "张三";
        account.idCard = ID_CARD;

        AwSDK.getInstance().accountDelete();
        host.click("tv_next");
        host.type("et_name", "张三");
        // Fourteen digits, the first part of ID_CARD, so the number does not match the stored one.
        host.type("et_idcard", "11010119900101");
        // AccountCare.refused runs the click and expects that endpoint to refuse it.
        refused("User/v23/h5DeleteQuery", null, () -> host.click("tv_certification"));
        host.type("et_idcard", ID_CARD);
        host.click("tv_certification");
        host.click("tv_delete");
        assertNotNull(host.message("logout_callback"));
        // The store returns null for a deleted account name.
        assertNull(StandInServers.store().account("gone01"));

        // the login dialog is back; the deleted account no longer logs in
        host.click("iv_select");
        host.clickText("账号登录");
        host.type("et_account", "gone01");
        host.type("et_pw", "oldpass1");
        host.click("iv_select");
        // AccountCare.served returns the log of requests the backend served while the block ran. A
        // second of looper time lets the login request finish.
        String log = AccountCare.served(() -> {
            host.click("tv_login");
            SdkHost.runFor(1000);
        });
        assertTrue(log, log.contains("Login/v17/unified") && log.contains("-> 400"));
        // The one login_callback dates from before the deletion; the refused login must add none.
        assertEquals(1, host.toScript.stream().filter(m -> m.contains("\"login_callback\"")).count());
    }
}
