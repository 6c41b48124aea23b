package jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertNotNull;

/** Start with no pre-login notice set (the notice query answers no data): the start still goes on to the login. */
@RunWith(RobolectricTestRunner.class)
public class StartNoNoticeJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void noNoticeStillGoesOnToLogin() throws Exception {
        host = SdkHost.start();
        StandInServers.store().data.remove("notice_before_login");
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        assertNotNull(host.dialogWith("et_phone"));
    }
}
