/*
 * Logs in by phone and drives each push kind through the PushServer from StandInServers, waiting
 * up to ten seconds for each visible effect. The broadcast message must show in the roll bar, a
 * game-issued push reaches the listener set with setGameIssuedListener, and a notice shows in the
 * bar and leaves it when pushed again with is_close 1. Kick types 1, 2 and 3 each open their own
 * dialog, and type 0 logs out with the push's toast. All steps share one session, so each runs
 * over the state the earlier ones left.
 */
package jobs;

import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.PushServer;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Pushes from the platform to a logged-in player: game content (211), notices (300) and broadcast
 * messages in the roll bar, and the kick/restriction push (212) in each of its types.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * Package prefix that host.showing needs before a simple dialog class name.
     */
    private static final String DIALOGS = "com.beldano.sdk.ui.dialog.";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pushesReachTheGameTheRollBarAndTheKickDialogs() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800000155");
        PushServer push = StandInServers.push();
        // A copy-on-write list, so the listener can add to it while the polling loop reads it.
        List<String> issued = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setGameIssuedListener(issued::add);

        // The bar's current text is put in the failure message, so a timeout shows what it held
        // instead.
        assertTrue("broadcast message not in the bar: " + RollBar.text(),
                SdkHost.runUntil(() -> "欢迎来到游戏，祝您游戏愉快".equals(RollBar.text()), 10000));

        push.pushGameIssued("{\"mail\":1}");
        assertTrue(SdkHost.runUntil(() -> !issued.isEmpty(), 10000));
        assertEquals("{\"mail\":1}", issued.get(0));

        push.pushNotices("[{\"notice_id\":7,\"content\":\"今晚维护\",\"is_close\":0}]");
        assertTrue("notice not in the bar: " + RollBar.text(), SdkHost.runUntil(() -> "今晚维护".equals(RollBar.text()), 10000));
        // The same notice_id 7 with is_close 1 closes the notice the previous push put up.
        push.pushNotices("[{\"notice_id\":7,\"content\":\"今晚维护\",\"is_close\":1}]");
        assertTrue("closed notice left the bar up", SdkHost.runUntil(() -> RollBar.text() == null, 10000));

        kick("1", "防沉迷提醒", "今日时长已用完", "", "");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "IndulgeHintDialog"), 10000));
        // The dialog's title and text appear in host.screen() joined by " | ", so one contains
        // check covers both.
        assertTrue(host.screen(), host.screen().contains("防沉迷提醒 | 今日时长已用完"));
        kick("2", "下线通知", "账号在别处登录", "", "");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "TipDialog"), 10000));
        assertTrue(host.screen(), host.screen().contains("下线通知 | 账号在别处登录"));
        kick("3", "", "", "违规", "2099-01-01 00:00:00");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "AccountDisableDialog"), 10000));
        assertTrue(host.screen(), host.screen().contains("违规") && host.screen().contains("2099-01-01 00:00:00"));

        // Type 0 is checked by a logout callback and a toast carrying the push's toast field.
        kick("0", "", "你已被踢下线", "", "");
        assertNotNull(host.message("logout_callback"));
        assertEquals("你已被踢下线", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the 212 push body by plain string joining, so values must hold no quotes or
     * backslashes; each type gets empty strings for the fields it leaves unused.
     */
    private static void kick(String type, String title, String toast, String reason, String unBanTime) {
        StandInServers.push().pushKick("{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"toast\":\"" + toast
                + "\",\"reason\":\"" + reason + "\",\"un_ban_time\":\"" + unBanTime + "\"}");
    }
}
