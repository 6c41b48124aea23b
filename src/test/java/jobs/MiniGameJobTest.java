/*
 * Adds a minigame entry to the store's h5_menu config, logs in by phone, and enters the main
 * screen twice as server s1 and role r7. The first entry must open MiniGameDialog, whose WebView
 * loads the menu URL with the token, server, role and at=1 appended. No NoticeDialog may show
 * within 1500 ms after that. The second entry for the same role must show NoticeDialog, so the
 * mini game opens only once per role.
 */
package jobs;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With a mini game in the menu, entering the main screen opens it once per role; the next time the notices come. */
@RunWith(RobolectricTestRunner.class)
public class MiniGameJobTest {
    private static final String DIALOGS = "com.beldano.sdk.ui.dialog.";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void miniGameOncePerRoleInPlaceOfNotices() throws Exception {
        host = SdkHost.start();
        JSONObject miniGame = new JSONObject();
        miniGame.put("key", "minigame");
        miniGame.put("name", "小游戏");
        miniGame.put("url", "http://127.0.0.1:8040/page/menu");
        StandInServers.store().data.getJSONObject("config").getJSONArray("h5_menu").add(miniGame);
        host.loginByPhone("13800001103");
        String token = host.message("login_callback").getString("token");

        host.send("{\"action\":\"enterGameMain\",\"serverId\":\"s1\",\"roleId\":\"r7\"}");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "MiniGameDialog"), 10000));
        // Reads the URL most recently loaded into the dialog's webView.
        String url = shadowOf(host.<WebView>view("webView")).getLastLoadedUrl();
        // The token must come right after "?", and the "&" after it shows that more parameters
        // follow.
        assertTrue(url, url.startsWith("http://127.0.0.1:8040/page/menu?token=" + token + "&"));
        assertTrue(url, url.contains("&server_id=s1&role_id=r7&at=1"));
        // Gives any notice dialog 1.5 s to appear before checking that none did.
        SdkHost.runFor(1500);
        assertFalse("notices came with the mini game", host.showing(DIALOGS + "NoticeDialog"));

        host.send("{\"action\":\"enterGameMain\",\"serverId\":\"s1\",\"roleId\":\"r7\"}");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "NoticeDialog"), 10000));
    }
}
