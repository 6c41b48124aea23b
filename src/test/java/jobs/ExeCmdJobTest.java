/*
 * Exercises exeCmd after a visitor login through one listener. It turns each answer into a line in
 * answers: "fail <command> <code>" on failure, "<command> <data>" on success. Command 204 saves
 * data, 205 must return it, and 999 must fail with 400. Each call waits for its answer before the
 * next, so list order matches call order.
 */
package jobs;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.ExeCmdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** exeCmd posts the command and data to user-center/api/v1/exec/cmd; ExeCmdListener gets the answer, or the failure. */
@RunWith(RobolectricTestRunner.class)
public class ExeCmdJobTest {
    private SdkHost host;
    /**
     * The listener may be called from another thread than the one polling, hence the copy-on-write
     * list.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final ExeCmdListener listener = new ExeCmdListener() {
        @Override
        public void onFail(String command, int errorCode, String errorMsg) {
            answers.add("fail " + command + " " + errorCode);
        }

        @Override
        public void onSuccess(String command, String result) {
            // Only the data field of the JSON result is kept, as its string form.
            answers.add(command + " " + JSON.parseObject(result).getString("data"));
        }
    };

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void saveThenReadBackThenUnknownCommand() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        AwSDK.getInstance().fastLogin();
        // The login_callback is taken before any command is sent, so the commands run with a
        // logged-in session.
        host.message("login_callback");

        AwSDK.getInstance().exeCmd("204", "{\"level\":12}", listener);
        assertTrue(SdkHost.runUntil(() -> answers.size() == 1, 10000));
        AwSDK.getInstance().exeCmd("205", "", listener);
        assertTrue(SdkHost.runUntil(() -> answers.size() == 2, 10000));
        AwSDK.getInstance().exeCmd("999", "", listener);
        assertTrue(SdkHost.runUntil(() -> answers.size() == 3, 10000));
        // The first answer, from 204, is not checked; 205 must hand back exactly the JSON saved by
        // it.
        assertEquals("205 {\"level\":12}", answers.get(1));
        assertEquals("fail 999 400", answers.get(2));
    }
}
