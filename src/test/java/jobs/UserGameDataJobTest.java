/*
 * Logs in by phone, saves a small JSON object of game data through the SDK and waits for the save
 * callback, then asks for the data back and expects the exact string saved. Both callbacks append
 * to one list, so its size marks which step has answered.
 */
package jobs;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.SaveUserGameDataCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game saves its player's data over the socket (204), then reads it back (205). */
@RunWith(RobolectricTestRunner.class)
public class UserGameDataJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void savedDataComesBack() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800000151");
        // A CopyOnWriteArrayList, because the callbacks may run on a thread other than the one
        // polling in runUntil.
        List<String> got = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().saveUserGameData("{\"lv\":3,\"gold\":120}", new SaveUserGameDataCallback() {
            @Override
            public void onSuccess(String data) {
                got.add(data);
            }

            @Override
            public void onFailed(String error) {
                got.add("failed " + error);
            }
        });
        // onFailed also appends, with a failed prefix, so a failure still ends the wait and shows
        // in the assertion message below.
        assertTrue(SdkHost.runUntil(() -> got.size() == 1, 10000));
        assertTrue(got.get(0), got.get(0).contains("\"code\":200"));

        AwSDK.getInstance().getUserGameData(got::add);
        assertTrue(SdkHost.runUntil(() -> got.size() == 2, 10000));
        assertEquals("{\"lv\":3,\"gold\":120}", got.get(1));
    }
}
