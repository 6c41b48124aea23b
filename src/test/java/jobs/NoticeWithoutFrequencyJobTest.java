/*
 * Replaces the store's notices with two entries that have no frequency field: a COMMON text notice
 * and an IMAGE notice. After a visitor login and entering the main screen, a NoticeDialog must
 * show. Closing it with tv_exit must still leave a NoticeDialog on screen, which is the picture
 * notice coming after the text one.
 */
package jobs;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertTrue;

/** Notices whose frequency the server leaves out: the text one closes and the picture one after it shows. */
@RunWith(RobolectricTestRunner.class)
public class NoticeWithoutFrequencyJobTest {
    private static final String NOTICE = "com.beldano.sdk.ui.dialog.NoticeDialog";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void textThenPictureNotice() throws Exception {
        host = SdkHost.start();
        // Neither entry has a frequency key, and that missing key is the case under test.
        StandInServers.store().data.put("notices", JSON.parseArray("["
                + "{\"type\":\"COMMON\",\"title\":\"欢迎\",\"content\":\"新区今日开放。\",\"button_text\":\"知道了\",\"jump_link\":\"\"},"
                + "{\"type\":\"IMAGE\",\"pic\":\"http://127.0.0.1:8040/img/notice.png\",\"jump_link\":\"\"}]"));
        host.loginAsVisitor();
        host.send("{\"action\":\"enterGameMain\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");
        assertTrue(SdkHost.runUntil(() -> host.showing(NOTICE), 10000));

        host.click("tv_exit");
        // The screen dump is the failure message, so a failing run shows what is on screen.
        assertTrue(host.screen(), host.showing(NOTICE));
    }
}
