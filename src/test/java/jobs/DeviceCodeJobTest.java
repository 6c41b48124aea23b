package jobs;

import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device code the SDK makes (no OAID service here) reaches DeviceCodeCallback and is the id the platform sees; emulator check; channel ids. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCodeJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void deviceCodeEmulatorAndChannel() throws Exception {
        // set before the main looper runs what the app start posted, as the game activity's onCreate would
        List<String> codes = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setDeviceCodeCallback(codes::add);
        host = SdkHost.start();
        host.initAndAgree();
        SdkHost.runFor(1000);
        assertEquals(1, codes.size());
        assertTrue(codes.get(0), codes.get(0).matches("awsdksdk-[0-9a-f-]{27}"));

        AwSDK.getInstance().fastLogin();
        String account = host.message("login_callback").getString("account");
        assertEquals(codes.get(0), StandInServers.store().account(account).visitorDevice);

        assertFalse(AwSDK.getInstance().isEmulator(host.activity));
        assertEquals("sdkaw", AwSDK.getInstance().getChannelId());
        assertEquals("0", AwSDK.getInstance().getRealChannelId());
    }
}
