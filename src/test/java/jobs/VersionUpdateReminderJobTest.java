/*
 * With notice_mode 1 the update dialog is held to the stored time it was last shown: an hour ago
 * keeps it back so the notices come instead, while 25 hours ago lets it show on the next entry to
 * the game.
 */
package jobs;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An update reminded once a day (notice_mode 1): not within the day, when the notices come; again once it has passed. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateReminderJobTest {
    private static final String DIALOGS = "com.beldano.sdk.ui.dialog.";
    private static final String ENTER = "{\"action\":\"enterGameMain\",\"serverId\":\"s1\",\"roleId\":\"r1\"}";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void remindedOnceADay() throws Exception {
        host = SdkHost.start();
        JSONObject version = StandInServers.store().data.getJSONObject("version");
        version.put("version_code", 2);
        version.put("notice_mode", 1);
        // The time is in seconds: now minus 3600 is one hour ago, well within the day.
        MMKVUtils.resetShowVersionDialogTime(System.currentTimeMillis() / 1000 - 3600);
        host.loginByPhone("13800001108");
        host.send(ENTER);
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "NoticeDialog"), 10000));
        assertFalse(host.showing(DIALOGS + "VersionUpdateDialog"));

        // Now minus 25 × 3600 seconds is 25 hours ago, so the day has passed.
        MMKVUtils.resetShowVersionDialogTime(System.currentTimeMillis() / 1000 - 25 * 3600);
        host.send("{\"action\":\"logout\"}");
        host.message("logout_callback");
        // Logging out and in again gives a fresh entry to the game, which is when the dialog's
        // timing is checked once more.
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.click("tv_login");
        host.send(ENTER);
        assertTrue(host.screen(), SdkHost.runUntil(() -> host.showing(DIALOGS + "VersionUpdateDialog"), 10000));
    }
}
