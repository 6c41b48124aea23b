/*
 * Stores a game config value and reads it back through AwSDK after a phone login. The save has no
 * callback, so the read is issued right after it. The test waits for the read's answer and expects
 * the saved "off".
 */
package jobs;

import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game saves a config value over the socket (206, no answer), then reads it by its key (207). */
@RunWith(RobolectricTestRunner.class)
public class GameConfigJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void savedConfigComesBackByKey() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800000152");
        AwSDK.getInstance().saveGameConfigData("music", "off");
        List<String> got = new CopyOnWriteArrayList<>();
        // The value arrives later through the callback, into a copy-on-write list that runUntil
        // polls.
        AwSDK.getInstance().getGameConfigData("music", got::add);
        assertTrue(SdkHost.runUntil(() -> !got.isEmpty(), 10000));
        assertEquals("off", got.get(0));
    }
}
