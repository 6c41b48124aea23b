/*
 * Opens the float ball's menu page and takes the object the SDK registered under "awsdk" on its
 * WebView. Each bridge method is called as the page would, and checked by the state it leaves:
 * stored user data, local events, toasts, clipboard, dialogs, started activities, the broadcast
 * bar, listeners. The steps share one logged-in account, so their order matters. exit and
 * loginFailure come last, after the ball and page have been toggled.
 */
package jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.EventDataV3Present;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import norrarix.NorraRixView;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball's menu page drives the SDK through its `awsdk` object: each call reaches the job it names. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeJobTest {
    private static final String DIALOGS = "com.beldano.sdk.ui.dialog.";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pageCallsReachTheirJobs() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800000157");
        String account = host.message("login_callback").getString("account");
        NorraRixView ball = FloatBallHelper.get().floatBall;
        SdkHost.runUntil(() -> ball.iconView.isShown(), 10000);
        // A down and up on the icon taps the ball, which loads the menu page and registers the
        // bridge.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ball.iconView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, ball.layoutParams.topMargin + 5, 0));
        }
        SdkHost.runFor(300);
        // The bridge calls below go through the same H5JsPresent object the page's script sees.
        H5JsPresent page = (H5JsPresent) shadowOf(FloatBallHelper.get().webView).getJavascriptInterface("awsdk");

        // A broadcast shows in RollBar after login. Once it is closed, queryRollMsg must fetch it
        // again.
        assertTrue(SdkHost.runUntil(() -> RollBar.text() != null, 10000));  // the broadcast message
        RollBar.close();
        assertNull(RollBar.text());
        call(page::queryRollMsg);
        assertTrue("broadcast not queried again", SdkHost.runUntil(() -> "欢迎来到游戏，祝您游戏愉快".equals(RollBar.text()), 10000));

        // getBasicInfo is static and returns JSON with the logged-in account and the stored token.
        JSONObject info = new JSONObject(H5JsPresent.getBasicInfo());
        assertEquals(account, info.getString("account"));
        assertEquals(MMKVUtils.getToken(), info.getString("token"));
        call(() -> page.syncBindPhone("13900001111"));
        // The stored phone is masked: 13900001111 keeps its first three and last four digits,
        // giving 139****1111.
        assertEquals("139****1111", MMKVUtils.getUserInfo().bind_phone);
        call(() -> page.reportEvent("{\"event\":\"h5_menu_open\"}"));
        assertTrue(FastJsonUtils.toJson(EventDataV3Present.getLocalEventList()).contains("h5_menu_open"));
        call(() -> page.setPayDataResult("{\"orderNum\":\"AW-1\",\"amount\":\"6\"}"));
        assertEquals("AW-1", MMKVUtils.getH5PayResult().orderNum);
        call(page::bindPhone);
        // The account now has a phone from syncBindPhone above, so bindPhone only toasts.
        assertEquals("该账号已绑定手机号", ShadowToast.getTextOfLatestToast());
        // isCertification reads the backend account, so marking it certified with an age of 30
        // makes the stored is_cert "1".
        StandInServers.store().account(account).cert = true;
        StandInServers.store().account(account).age = 30;
        call(page::isCertification);
        assertEquals("1", MMKVUtils.getUserInfo().is_cert);
        call(() -> page.startMiniProgram("gh_0123456789ab", "pages/index", 0));
        // Under Robolectric the needed app is not installed, so the mini-program call ends in this
        // toast; bindWX below ends the same way.
        assertEquals("您还没有安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast());
        call(() -> page.toast("来自页面"));
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        call(page::bindWX);
        assertEquals("您还没有安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast());
        call(() -> page.share("weixin"));
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // share copies an invite text to the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("我在玩这个游戏，邀请码 "));

        // Matched by index: each call in calls must leave the dialog at the same index in dialogs
        // showing.
        String[] dialogs = {"AlterPWDialog", "DeleteAccountTipDialog", "SetAccountAliasDialog", "ShowHintMsgDialog", "SwitchAccountDialog"};
        Runnable[] calls = {page::changePassword, page::accountDelete, page::setAccountAlias, page::showHintMsg, page::changeLogin};
        for (int i = 0; i < dialogs.length; i++) {
            call(calls[i]);
            assertTrue(dialogs[i], host.showing(DIALOGS + dialogs[i]));
        }
        call(() -> page.awCoinRecharge("{\"amount\":\"6\",\"goodsName\":\"60 coins\",\"goodsId\":\"coin6\",\"goodsNum\":1}"));
        // awCoinRecharge shows PayDialog only after a round trip, hence the wait;
        // payActivityClose(false) then closes it.
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "PayDialog"), 10000));
        call(() -> page.payActivityClose(false));
        assertFalse(host.showing(DIALOGS + "PayDialog"));

        call(() -> page.openBrowser("http://127.0.0.1:8040/page/official"));
        assertEquals("http://127.0.0.1:8040/page/official", shadowOf(host.activity).getNextStartedActivity().getDataString());
        AtomicInteger feedback = new AtomicInteger();
        AwSDK.getInstance().setFeedbackListener(feedback::incrementAndGet);
        call(page::feedbackNotify);
        // The listener counts its calls; feedbackNotify must call it exactly once.
        assertEquals(1, feedback.get());

        call(page::closeWebView);
        // closeWebView hides the page and brings back the ball; closeFloatBall and showFloatBall
        // then toggle the ball alone.
        assertFalse(FloatBallHelper.get().webView.isShown());
        assertTrue(ball.iconView.isShown());
        call(page::closeFloatBall);
        assertFalse(ball.iconView.isShown());
        call(page::showFloatBall);
        assertTrue(ball.iconView.isShown());

        call(page::exit);
        // exit from the page opens NoticeDialog rather than leaving.
        assertTrue(SdkHost.runUntil(() -> host.showing(DIALOGS + "NoticeDialog"), 10000));
        call(page::loginFailure);
        // loginFailure logs out and toasts that the login has expired.
        assertNotNull(host.message("logout_callback"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** calls the bridge from its own thread, as the page's script does, then lets the job run */
    private static void call(Runnable pageCall) throws InterruptedException {
        Thread script = new Thread(pageCall);
        script.start();
        // join makes the bridge call return before the looper runs. Work it posted to the main
        // thread then runs within runFor(500).
        script.join();
        SdkHost.runFor(500);
    }
}
