/*
 * Serves the package from a local socket that sends headers claiming 65536 bytes but only 1000
 * bytes of body, then holds the connection open, and points update_url at it. The forced-update
 * flow starts the download, the read is left waiting, and the test waits for the SDK's
 * failed-install toast.
 */
package jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** The package host stops sending partway: the read times out and the update dialog reports the failed download. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateStalledJobTest extends VersionUpdateJob {
    @Test
    public void stalledDownloadIsReported() throws Exception {
        // Accepted sockets are kept in this list and never closed, so the client sees no end of
        // stream, only silence.
        List<Socket> held = new ArrayList<>();
        try (ServerSocket stalls = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread stalling = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = stalls.accept();
                        held.add(s);
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                        // Reads and drops request lines up to the blank line that ends the
                        // headers, so the reply goes out only after the whole request has arrived.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        }
                        OutputStream out = s.getOutputStream();
                        out.write("HTTP/1.1 206 Partial Content\r\nContent-Length: 65536\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        out.write(new byte[1000]);  // then nothing more
                        out.flush();
                    }
                } catch (IOException closed) {
                }
            });
            // A daemon thread, so the accept loop blocked in accept does not keep the JVM alive;
            // closing the server socket at the end of the try makes accept throw IOException,
            // which ends the loop.
            stalling.setDaemon(true);
            stalling.start();
            StandInServers.store().data.getJSONObject("version").put("update_url", "http://127.0.0.1:" + stalls.getLocalPort() + "/game.apk");
            loginAndUpdate();
            SdkHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("安装失败"), 5000);
            assertEquals("安装失败，请重新下载安装", ShadowToast.getTextOfLatestToast());
        }
    }
}
