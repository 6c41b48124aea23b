/*
 * Checks the order of the dialogs a visitor sees once the script reports entering the main screen.
 * Login alone shows none of them. enterGameMain brings NoticeDialog, closing it with tv_exit
 * brings RankingDialog, and closing that with iv_close brings BindPhoneDialog. Each appears only
 * after the one before is dismissed.
 */
package jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Script "enterGameMain": notices, then the ranking banner, then the bind-phone hint of a visitor account. */
@RunWith(RobolectricTestRunner.class)
public class EnterGameMainJobTest {
    private static final String DIALOGS = "com.beldano.sdk.ui.dialog.";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void noticesThenRankingThenBindPhoneHint() throws Exception {
        host = SdkHost.start();
        host.loginAsVisitor();
        // Two seconds of looper time let anything queued at login appear, so the absence of
        // notices afterwards is meaningful.
        SdkHost.runFor(2000);
        assertFalse("notices came before the game entered its main screen", host.showing(DIALOGS + "NoticeDialog"));

        host.send("{\"action\":\"enterGameMain\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "NoticeDialog"), 10000));
        assertTrue(host.screen(), host.screen().contains("欢迎来到游戏！新区今日开放。"));
        assertFalse(host.showing(DIALOGS + "RankingDialog"));

        host.click("tv_exit");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "RankingDialog"), 10000));
        assertFalse(host.showing(DIALOGS + "BindPhoneDialog"));

        host.click("iv_close");
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "BindPhoneDialog"), 10000));
        assertFalse(host.showing(DIALOGS + "RankingDialog"));
    }
}
