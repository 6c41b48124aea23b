/*
 * Drives a first start through the script socket: init is sent, its callback must report success,
 * the privacy dialog appears, and the config fetched during init must have filled the login type
 * list. The game's privacy listener is then wrapped to record which choice reaches it, and a login
 * request after agreeing must open the phone dialog with no exit status set.
 */
package jobs;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.callback.AwPrivacyListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** Start: script init, the fetched config, the first-start privacy dialog agreed to, and the login that follows. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void initThenAgreeGoesOnToTheLoginDialog() throws Exception {
        host = SdkHost.start();
        host.send("{\"action\":\"init\"}");
        assertEquals("success", host.message("init_callback").getString("code"));
        host.dialogWith("tv_agree");
        assertEquals(Arrays.asList("LOGIN_ONEKEY", "LOGIN_PHONE", "LOGIN_USER"), Constants.LOGIN_TYPE_LIST1);

        List<String> heard = new ArrayList<>();
        AwPrivacyListener game = AwSDK.awPrivacyListener;
        // Wrapping rather than replacing keeps the game's own listener called, so the flow after
        // agreeing carries on as it would without the test.
        AwSDK.awPrivacyListener = new AwPrivacyListener() {
            @Override
            public void onAgree() {
                heard.add("agree");
                game.onAgree();
            }

            @Override
            public void onReject() {
                heard.add("reject");
                game.onReject();
            }
        };
        host.click("tv_agree");
        SdkHost.runUntil(() -> !heard.isEmpty(), 10000);
        assertEquals(Arrays.asList("agree"), heard);

        // the one-key stand-in has no SIM, so the phone login dialog comes instead
        host.send("{\"action\":\"login\"}");
        host.dialogWith("et_phone");
        assertEquals(null, SdkHost.exitStatus);
    }
}
