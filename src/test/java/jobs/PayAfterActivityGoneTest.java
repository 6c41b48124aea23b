package jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.robolectric.Shadows.shadowOf;

/** A real-name prompt missed while the game's activity was gone does not keep the next one away. */
@RunWith(RobolectricTestRunner.class)
public class PayAfterActivityGoneTest extends PayJob {
    @Test
    public void realNamePromptComesAgain() throws Exception {
        payConfig("", "PAY_QR_WEIXIN");
        pay("cpGone", "30");
        host.activity.finish();
        host.click("bt_gopay");
        SdkHost.runFor(1000);
        shadowOf(host.activity).resetIsFinishing();

        pay("cpBack", "30");
        host.click("bt_gopay");
        host.dialogWith("tv_certification");
    }
}
