package testsupport;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's host under Robolectric, as the example does: the stand-in servers, the app
 * (GameApplication, AppActivity), the script's side of the bridge, and a person's taps on dialogs.
 */
public class SdkHost {
    /** Every message the SDK sent to the script, in order. */
    public final List<String> toScript = new CopyOnWriteArrayList<>();
    public AppActivity activity;
    /** The status the SDK last passed to System.exit (the JVM stays up), or null. */
    public static volatile Integer exitStatus;

    /** Thrown in place of System.exit, so the test goes on and sees the exit. */
    static class ExitTrapped extends SecurityException {
    }

    public static SdkHost start() throws Exception {
        // frames only when a test asks: the roll-message bar's endless scroll would keep the looper busy
        ShadowChoreographer.setPaused(true);
        StandInServers.start();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new ExitTrapped();
            }
        });
        SdkHost host = new SdkHost();
        JsbBridgeWrapper.getInstance().addNativeEventListener("__NativeToScript__", host.toScript::add);
        host.activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return host;
    }

    public void stop() {
        System.setSecurityManager(null);
        StandInServers.stop();
    }

    /** Hands a script event to the SDK, as the game's script does. */
    public void send(String json) {
        JsbBridgeWrapper.getInstance().dispatchEventToNative("__ScriptToNative__", json);
        runFor(100);
    }

    /** Lets the main looper run (its clock keeping pace) while the network threads answer. */
    public static void runFor(long millis) {
        runUntil(() -> false, millis);
    }

    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } catch (ExitTrapped exited) {
                // the SDK ended the app; what it did before stays to be checked
            }
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The last message to the script with this action, waiting for it up to 10 s; null if none came. */
    public JSONObject message(String action) throws Exception {
        runUntil(() -> find(action) != null, 10000);
        return find(action);
    }

    private JSONObject find(String action) {
        JSONObject found = null;
        for (String message : toScript) {
            try {
                JSONObject json = new JSONObject(message);
                if (action.equals(json.optString("action"))) found = json;
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    /** The newest dialog on screen that holds a view with this id name, waiting for it up to 10 s. */
    public Dialog dialogWith(String idName) {
        runUntil(() -> findDialog(idName) != null, 10000);
        Dialog dialog = findDialog(idName);
        assertNotNull("no dialog on screen with view " + idName + "; on screen: " + screen(), dialog);
        return dialog;
    }

    private Dialog findDialog(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    public <T extends View> T view(String idName) {
        Dialog dialog = dialogWith(idName);
        return dialog.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** Taps the view as a person would, then lets the answer come. */
    public void click(String idName) {
        View view = view(idName);
        assertTrue(idName + " is not shown", view.isShown());
        tap(view);
    }

    private static long lastTap;

    /** A person's pace: the SDK drops a tap that comes within 500 ms of the last one (ClickUtils). */
    private static void tap(View view) {
        runFor(lastTap + 600 - System.currentTimeMillis());
        view.performClick();
        lastTap = System.currentTimeMillis();
        runFor(300);
    }

    public void type(String idName, String text) {
        TextView view = view(idName);
        view.setText(text);
    }

    /** Ticks a check view (selected state as its tick, like an agreement box) unless it is ticked already. */
    public void tick(String idName) {
        if (!view(idName).isSelected()) click(idName);
    }

    /** Taps the newest shown dialog's text with this text, or the row that holds it, then lets the answer come. */
    public void clickText(String text) {
        runUntil(() -> findText(text) != null, 10000);
        View view = findText(text);
        assertNotNull("no text " + text + " on screen: " + screen(), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
    }

    private View findText(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (!dialog.isShowing() || dialog.getWindow() == null) continue;
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
            }
        }
        return null;
    }

    /** A GET to the backend stand-in signed as the SDK signs (key-sorted params, then the app key); its answer. */
    public static JSONObject backend(String path, String... keysAndValues) throws Exception {
        java.util.TreeMap<String, String> params = new java.util.TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        params.put("app_id", com.beldano.sdk.Constants.APP_ID);
        params.put("sign", com.beldano.sdk.util.MD5Util.md5Encode(com.beldano.sdk.util.HttpUtil.getParamStr(params) + com.beldano.sdk.Constants.APP_KEY));
        StringBuilder url = new StringBuilder(server.BackendServer.BASE_URL).append(path).append('?');
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            url.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url.toString()).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The class names of the SDK dialogs on screen, with their texts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) continue;
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            String name = dialog instanceof BaseDialog ? ((BaseDialog) dialog).className : dialog.getClass().getSimpleName();
            out.append('[').append(name).append("] ").append(String.join(" | ", texts)).append('\n');
        }
        return out.toString();
    }

    public boolean showing(String className) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof BaseDialog && className.equals(((BaseDialog) dialog).className)) {
                return true;
            }
        }
        return false;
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

    /** init, privacy agreed, script login, then the phone number and the code the stand-in "sent"; the login_callback */
    public JSONObject loginByPhone(String phone) throws Exception {
        initAndAgree();
        send("{\"action\":\"login\"}");
        click("iv_select");
        type("et_phone", phone);
        click("tv_next");
        runUntil(() -> StandInServers.store().lastSmsCode(phone) != null, 10000);
        type("et_code", StandInServers.store().lastSmsCode(phone));
        click("tv_login");
        JSONObject login = message("login_callback");
        assertNotNull(login);
        return login;
    }

    /** init, privacy agreed, script login, agreement ticked, then "account login"; that dialog */
    public Dialog openAccountLogin() throws Exception {
        initAndAgree();
        send("{\"action\":\"login\"}");
        tick("iv_select");
        clickText("账号登录");
        return dialogWith("tv_forget_pw");
    }

    /** init, privacy agreed, script login, then "other login" and the visitor entry */
    public void loginAsVisitor() throws Exception {
        initAndAgree();
        send("{\"action\":\"login\"}");
        click("iv_select");
        clickText("其他登录");
        clickText("快速游戏");
        assertNotNull(message("login_callback"));
    }

    /** Script init, then the first-start privacy dialog agreed to. */
    public void initAndAgree() throws Exception {
        send("{\"action\":\"init\"}");
        assertNotNull(message("init_callback"));
        click("tv_agree");
    }
}
