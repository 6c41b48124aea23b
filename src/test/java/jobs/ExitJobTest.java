/*
 * Tests two ways out of the game. The script's exitGame message must produce logout_callback.
 * AwSDK.exit then opens ExitGameDialog twice, with one listener that records what it hears. Cancel
 * must call onCancel and close the dialog, and confirm must call onSuccess and close it. The list
 * therefore grows to "[cancel, success]".
 */
package jobs;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.ExitListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Script "exitGame" logs out (as UnionSDK does); AwSDK.exit asks with ExitGameDialog and tells the ExitListener. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    private static final String EXIT_DIALOG = "com.beldano.sdk.ui.dialog.ExitGameDialog";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void exitGameLogsOutAndExitDialogAnswersTheListener() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800001106");

        host.send("{\"action\":\"exitGame\"}");
        assertNotNull(host.message("logout_callback"));

        // A plain list is used because each assert follows its click with no wait, which requires
        // the listener to be called during the click itself.
        List<String> heard = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onSuccess() {
                heard.add("success");
            }
        };
        AwSDK.getInstance().exit(host.activity, listener);
        host.click("tv_cancel");
        assertEquals("[cancel]", heard.toString());
        // The dialog must be gone after cancel, or the second exit call below would not open a
        // fresh one to wait for.
        assertFalse(host.showing(EXIT_DIALOG));

        AwSDK.getInstance().exit(host.activity, listener);
        // Waits up to five seconds for the dialog before clicking confirm.
        assertTrue(SdkHost.runUntil(() -> host.showing(EXIT_DIALOG), 5000));
        host.click("tv_confirm");
        assertEquals("[cancel, success]", heard.toString());
        assertFalse(host.showing(EXIT_DIALOG));
    }
}
