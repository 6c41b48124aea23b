package jobs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.ResourceUtil;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account-care tests share: a registered player, the float ball's H5 menu, what the backend was asked. */
class AccountCare {
    interface Step {
        void run() throws Exception;
    }

    /** init, privacy agreed, script login, "account login", register with this name and password */
    static void register(SdkHost host, String account, String pw) throws Exception {
        host.openAccountLogin();
        host.click("tv_register");
        host.type("et_account", account);
        host.type("et_pw", pw);
        host.click("tv_register");
        assertNotNull(host.message("login_callback"));
    }

    /** taps the float ball; the H5 menu page's "awsdk" bridge */
    static H5JsPresent h5() {
        View ball = FloatBallHelper.get().floatBall.iconView;
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        SdkHost.runFor(300);
        return (H5JsPresent) shadowOf(FloatBallHelper.get().webView).getJavascriptInterface("awsdk");
    }

    /** the backend stand-in's log lines ("[backend] GET path ... -> code") printed while the steps ran */
    static String served(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                log.write(b, off, len);
            }
        }, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return log.toString("UTF-8");
    }

    /** the dialog refused the input: no request to path, and its check's toast (if it has one) shown */
    static void refused(String path, String toast, Step step) throws Exception {
        String log = served(() -> {
            step.run();
            SdkHost.runFor(300);
        });
        assertFalse(log, log.contains(" " + path + " "));
        if (toast != null) assertEquals(ResourceUtil.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
