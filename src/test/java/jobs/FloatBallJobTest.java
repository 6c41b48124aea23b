/*
 * Follows the float ball from login to a new game activity. After a phone login with docking on,
 * the test drags the ball by raw touches, lets it dock at the left edge, and taps it to load the
 * menu page in the helper's WebView. The page is then closed. SDK.onDestroy ends the old
 * activity's state and a fresh AppActivity is built. Reopening the menu must then use a new
 * WebView.
 */
package jobs;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.cocos.game.AppActivity;
import com.cocos.game.sdk.SDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrarix.NorraRixView;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball (config float_ball.is_float): shown after login, dragged and docked, tapped → the menu page. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void shownAfterLoginDocksAtTheEdgeAndOpensTheMenu() throws Exception {
        host = SdkHost.start();
        // switch.is_sleep turns docking on
        StandInServers.store().data.getJSONObject("config").getJSONObject("switch_data").put("is_sleep", 1);
        host.loginByPhone("13800000156");
        String token = host.message("login_callback").getString("token");
        NorraRixView ball = FloatBallHelper.get().floatBall;
        assertTrue("no ball after login", SdkHost.runUntil(() -> ball.iconView.isShown(), 10000));

        // Touches land 5 px below the ball's top margin so they hit the icon.
        int y = ball.layoutParams.topMargin + 5;
        touch(ball.iconView, MotionEvent.ACTION_DOWN, 5, y);
        touch(ball.iconView, MotionEvent.ACTION_MOVE, 200, y);
        // Moving from x 5 to x 200 shifts the ball by the 195 px difference from its start at
        // leftMargin 0.
        assertEquals(195, ball.layoutParams.leftMargin);
        // Continuing to -100 would put leftMargin at 195 + (-100 - 200) = -105. Releasing there
        // starts docking.
        touch(ball.iconView, MotionEvent.ACTION_MOVE, -100, y);
        touch(ball.iconView, MotionEvent.ACTION_UP, -100, y);
        // Docking finishes later; its end shows as the icon fading to alpha 0.65.
        assertTrue("not docked", SdkHost.runUntil(() -> ball.iconView.getAlpha() == 0.65f, 3000));
        // The ball ends clamped at the left edge, not at -105.
        assertEquals(0, ball.layoutParams.leftMargin);
        assertSame(ball.leftHalfDrawable, ball.iconView.getDrawable());

        // A down and up at the same spot counts as a tap, not a drag.
        touch(ball.iconView, MotionEvent.ACTION_DOWN, 5, y);
        touch(ball.iconView, MotionEvent.ACTION_UP, 5, y);
        SdkHost.runFor(500);
        // The menu URL carries the token from login_callback plus fixed query parameters.
        assertEquals("http://127.0.0.1:8040/page/menu?token=" + token + "&gravity=bottom&standard=1&version_name=3.6.0.2&banned=0",
                shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl());
        assertEquals(Color.WHITE, shadowOf(FloatBallHelper.get().webView).getBackgroundColor());
        // The ball hides while the menu page is open and returns once float_layout is clicked.
        assertFalse("ball shown over the menu", ball.iconView.isShown());
        host.click("float_layout");
        assertTrue("ball not back", SdkHost.runUntil(() -> ball.iconView.isShown(), 3000));

        // the game's activity ends (its onDestroy hands over to SDK.onDestroy) and a new one starts: the game's page
        // opens in a new WebView, not in the one destroyed with the old activity
        WebView destroyed = FloatBallHelper.get().webView;
        // Called as the game activity's onDestroy would call it.
        SDK.onDestroy();
        SdkHost.runFor(300);
        Robolectric.buildActivity(AppActivity.class).setup();
        AwSDK.getInstance().showWebViewDialog("menu");
        SdkHost.runFor(500);
        // The WebView of the old activity must not be reused for the new one.
        assertNotSame(destroyed, FloatBallHelper.get().webView);
        assertTrue(shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl().startsWith("http://127.0.0.1:8040/page/menu?token="));
    }

    private static void touch(View view, int action, int x, int y) {
        // Sends one touch at (x, y) straight to the view; the times are 0, since the code under
        // test reads only action and position.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
