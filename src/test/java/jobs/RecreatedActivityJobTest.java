/*
 * Pauses and destroys the first AppActivity by hand, then builds and fully sets up a new one in
 * the same test process. ForegroundTracker must report the app in the foreground again, so the new
 * activity's lifecycle must reach the tracker even after the first one was destroyed.
 */
package jobs;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cocos.game.AppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ForegroundTracker;
import testsupport.SdkHost;

import static org.junit.Assert.assertTrue;

/** The game's activity destroyed and created again in the same process: foreground tracking goes on. */
@RunWith(RobolectricTestRunner.class)
public class RecreatedActivityJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void recreatedActivityIsTrackedAgain() throws Exception {
        host = SdkHost.start();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(host.activity);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(ForegroundTracker.isForeground);
    }
}
