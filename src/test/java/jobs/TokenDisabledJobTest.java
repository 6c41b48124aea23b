package jobs;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Next start with a saved token of an account banned since: the refresh's 410 shows the account-disabled dialog. */
@RunWith(RobolectricTestRunner.class)
public class TokenDisabledJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void refreshOfADisabledAccount() throws Exception {
        TokenLoginJobTest.earlierRun("player6", "secret6", false);
        // banned after the token was issued (ban() would end its tokens too, and the refresh would answer 401)
        BackendStore.Account account = StandInServers.store().account("player6");
        account.banMsg = "外挂";
        account.unBanTime = "2099-01-01 00:00:00";
        host = SdkHost.start();
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.dialogWith("tv_start_consult");
        assertTrue(host.screen(), host.screen().contains("外挂"));
        assertFalse(host.toScript.toString(), host.toScript.toString().contains("login_callback"));
        assertFalse(host.toScript.toString().contains("logout_callback"));
        assertNull(MMKVUtils.getUserInfoList());
    }
}
