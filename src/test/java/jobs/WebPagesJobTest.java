package jobs;

import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: customer service from the login dialog, an agreement, and the game's AwSDK.showWebViewDialog(key). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
    private static final String PAGE = "http://127.0.0.1:8040/page/";
    private static final String QUERY = "&gravity=bottom&standard=1&version_name=3.6.0.2&banned=0";
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void serviceAgreementAndMenuPagesOpen() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.type("et_phone", "13800000158");
        host.click("tv_next");
        host.click("tv_question");
        assertEquals(PAGE + "kefu?token=" + QUERY, webPage());
        host.click("float_layout");

        AwSDK.getInstance().showAgreementDialog("PRIVACY");
        WebView agreement = host.view("webView");
        assertEquals(PAGE + "privacy", shadowOf(agreement).getLastLoadedUrl());
        host.click("tv_agree");

        host.type("et_code", StandInServers.store().lastSmsCode("13800000158"));
        host.click("tv_login");
        String token = host.message("login_callback").getString("token");
        AwSDK.getInstance().showWebViewDialog("usercenter");
        SdkHost.runFor(300);
        assertEquals(PAGE + "usercenter?token=" + token + QUERY, webPage());
        host.click("float_layout");
        AwSDK.getInstance().showWebViewDialog("no-such-key");
        SdkHost.runFor(300);
        assertEquals("an unknown key opens the menu", PAGE + "menu?token=" + token + QUERY, webPage());
    }

    private String webPage() {
        assertTrue(host.screen(), host.showing(FloatBallHelper.class.getName()));
        return shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl();
    }
}
