/*
 * Logs in by phone and watches the store's online flag for the account. The flag must be true
 * after login, false after Instrumentation pauses the host activity, and true again after it
 * resumes. Each check polls for up to 10000 ms instead of reading once.
 */
package jobs;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertTrue;

/** The game going to the background stops the player's online time (213); coming back restarts it (214). */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimeJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pauseStopsAndResumeRestartsOnlineTime() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800000154");
        String account = host.message("login_callback").getString("account");
        // Login is expected to start the time for the account, as the message says.
        assertTrue("login (201) starts the time", SdkHost.runUntil(() -> StandInServers.store().online(account), 10000));

        // Calls onPause through Instrumentation, as the activity lifecycle does when the game goes
        // to the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.activity);
        assertTrue("pause sends no 213", SdkHost.runUntil(() -> !StandInServers.store().online(account), 10000));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        assertTrue("resume sends no 214", SdkHost.runUntil(() -> StandInServers.store().online(account), 10000));
    }
}
