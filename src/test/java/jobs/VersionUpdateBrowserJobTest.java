/*
 * Raises the served version code to 2 so a player who logs in and enters the game is offered an
 * update, and checks that the update callback carries the same update_url as the config. The
 * update dialog must hold back the notice dialog; tapping update must start a view intent for that
 * URL, and only cancelling the dialog lets the notices show.
 */
package jobs;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version with config update_type 0: VersionUpdateDialog opens the browser; closing it lets the notices come. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateBrowserJobTest {
    private static final String DIALOGS = "com.beldano.sdk.ui.dialog.";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void updateOpensBrowserAndLaterLetsNoticesCome() throws Exception {
        host = SdkHost.start();
        // A version code of 2 makes the served version newer than the app's, which is what brings
        // up the dialog.
        StandInServers.store().data.getJSONObject("version").put("version_code", 2);
        String updateUrl = StandInServers.store().data.getJSONObject("version").getString("update_url");
        AtomicReference<String> callBack = new AtomicReference<>();
        AwSDK.getInstance().setVersionUpdateCallBack(callBack::set);
        host.loginByPhone("13800001107");
        host.send("{\"action\":\"enterGameMain\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");

        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "VersionUpdateDialog"), 10000));
        assertNotNull(callBack.get());
        assertEquals(updateUrl, JSON.parseObject(callBack.get()).getString("update_url"));
        // Checked while the update dialog is up: notices arriving now would mean they had not
        // waited for it.
        assertFalse("notices came over the update dialog", host.showing(DIALOGS + "NoticeDialog"));

        host.click("tv_update");
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(updateUrl, browser.getDataString());

        // Cancel can be tapped here because this update is not forced; the forced case in
        // VersionUpdateJob expects tv_cancel to be hidden.
        host.click("tv_cancel");
        assertFalse(host.showing(DIALOGS + "VersionUpdateDialog"));
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "NoticeDialog"), 10000));
    }
}
