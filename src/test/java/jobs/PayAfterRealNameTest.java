/*
 * Extends PayJob to pay 30 for cpAuth by WeChat QR while the account is not yet certified. The pay
 * must bring up the certification dialog, send a single pay_fail to the script and store no order.
 * Entering a name and ID number then marks the account cert, shows the QR and creates the cpAuth
 * order.
 */
package jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A pay refused for want of real-name data (407) resumes once the user certifies in the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayAfterRealNameTest extends PayJob {
    @Test
    public void payResumesAfterCertification() throws Exception {
        payConfig("", "PAY_QR_WEIXIN");
        pay("cpAuth", "30");
        host.click("bt_gopay");
        host.dialogWith("tv_certification");
        // The script hears pay_fail even though the pay goes ahead after certification.
        assertEquals(Collections.singletonList("pay_fail"), payCodes());
        assertNull(order("cpAuth"));

        host.type("et_name", "张三");
        host.type("et_idcard", "110101199001011234");
        host.click("tv_certification");
        host.dialogWith("iv_qr");
        assertTrue(StandInServers.store().account(account).cert);
        assertNotNull(order("cpAuth"));
    }
}
