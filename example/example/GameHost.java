package example;

import com.beldano.sdk.util.LogTool;
import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import testsupport.SdkHost;

/**
 * The host's part, under Robolectric: starts the stand-in servers and the app (GameApplication,
 * AppActivity), hands each event of the events file to the script bridge as the game's script
 * would, lets the main looper run, and prints what the SDK sends back to the script and the text
 * of each dialog on screen.
 * Run: mvn -q test -Dtest=GameHost -Devents=example/events.jsonl (-Dsdklog=true prints the SDK's log)
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("sdklog")) {
            LogTool.isDebug = true;
            ShadowLog.stream = System.out;
        }
        SdkHost host = SdkHost.start();
        try {
            JsbBridgeWrapper.getInstance().addNativeEventListener("__NativeToScript__",
                    arg -> System.out.println("[to script] " + arg));
            for (String event : Files.readAllLines(Paths.get(System.getProperty("events", "example/events.jsonl")),
                    StandardCharsets.UTF_8)) {
                if (event.trim().isEmpty()) continue;
                System.out.println("[from script] " + event);
                host.send(event);
                SdkHost.runFor(4000);
                System.out.print(host.screen());
            }
        } finally {
            host.stop();
        }
    }
}
