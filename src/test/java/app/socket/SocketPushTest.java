package app.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.SocketMessageProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import request.SdkStarter;

@RunWith(RobolectricTestRunner.class)
public class SocketPushTest {

    @Test
    public void kickPushFromTheServerReachesDispatchPush() throws Exception {
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        try (ServerSocket server = new ServerSocket()) {
            // Lets a later run bind port 8041 again at once, even while an earlier connection is
            // still closing.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 8041));
            // accept gives up after 10 s instead of hanging if the SDK never connects.
            server.setSoTimeout(10000);
            SocketManager.host = "127.0.0.1";
            SdkStarter.start();
            // Cleared so initSocket connects again even if an earlier start already set it.
            SocketMessageHandler.initialized = false;
            SocketMessageHandler.initSocket();
            try (Socket client = server.accept()) {
                // A kick (type 0), with the five keys the handler reads.
                byte[] body = ("{\"title\":\"\",\"type\":\"0\",\"toast\":\"kicked off\",\"reason\":\"\","
                        + "\"un_ban_time\":\"\"}").getBytes(StandardCharsets.UTF_8);
                client.getOutputStream().write(new SocketMessageProtocol((short) 212, 18, 0, body).pack());
                long end = System.currentTimeMillis() + 10000;
                // The toast is posted to the main looper, so the loop idles that looper and polls
                // until the text appears or 10 s pass.
                while (!"kicked off".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                assertEquals("kicked off", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // Closing the socket and clearing the static flag in finally leaves a fresh state for
            // the next test.
            SocketMessageHandler.closeSocket();
            SocketMessageHandler.initialized = false;
        }
    }
}
