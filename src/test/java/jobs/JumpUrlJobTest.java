/*
 * Sends a jumpUrl script action and checks, through Robolectric's record of started activities,
 * that the engine activity started an ACTION_VIEW intent carrying exactly the given URL.
 */
package jobs;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Script jumpUrl -> the engine activity's jumpUrl opens the URL with a view intent. */
@RunWith(RobolectricTestRunner.class)
public class JumpUrlJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void jumpUrlOpensTheUrl() throws Exception {
        host = SdkHost.start();
        host.send("{\"action\":\"jumpUrl\",\"url\":\"http://127.0.0.1:8040/page/community\"}");
        // This takes the next recorded started intent, so it assumes nothing else was started
        // after SdkHost.start.
        Intent view = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8040/page/community"), view.getData());
    }
}
