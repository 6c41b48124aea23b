/*
 * Opens a pay of 30 for cpCancel and closes the dialog with iv_close. The script must get exactly
 * one code, pay_cancel, and the store must hold no order.
 */
package jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Closing the pay dialog tells the script pay_cancel and orders nothing. */
@RunWith(RobolectricTestRunner.class)
public class PayCancelTest extends PayJob {
    @Test
    public void closeIsCancel() throws Exception {
        pay("cpCancel", "30");
        host.click("iv_close");
        host.message("pay_callback");
        assertEquals(Collections.singletonList("pay_cancel"), payCodes());
        assertTrue(StandInServers.store().orders().isEmpty());
    }
}
