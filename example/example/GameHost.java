package example;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.util.LogTool;
import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.StandInServers;

import static org.robolectric.Shadows.shadowOf;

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
        StandInServers.start();
        try {
            JsbBridgeWrapper.getInstance().addNativeEventListener("__NativeToScript__",
                    arg -> System.out.println("[to script] " + arg));
            Robolectric.buildActivity(AppActivity.class).setup();
            List<String> events = Files.readAllLines(Paths.get(System.getProperty("events", "example/events.jsonl")),
                    StandardCharsets.UTF_8);
            for (String event : events) {
                if (event.trim().isEmpty() || event.startsWith("#")) continue;
                System.out.println("[from script] " + event);
                JsbBridgeWrapper.getInstance().dispatchEventToNative("__ScriptToNative__", event);
                runFor(4000);
                printDialogs();
            }
        } finally {
            StandInServers.stop();
        }
    }

    /** Lets the main looper run, with the network threads answering meanwhile. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void printDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) continue;
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("[dialog " + dialog.getClass().getSimpleName() + "] " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
