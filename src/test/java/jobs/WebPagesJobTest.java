package jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: customer service from the login dialog, an agreement, and the game's AwSDK.showWebViewDialog(key). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
    /**
     * Expected URLs are this base plus a page name; QUERY is the tail the test expects after the
     * token, compared as exact text.
     */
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
        // a link entry without a key is skipped, the entries after it still apply
        StandInServers.store().data.getJSONObject("config").getJSONArray("link").add(0, new JSONObject().fluentPut("key", ""));
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.type("et_phone", "13800000158");
        host.click("tv_next");
        host.click("tv_question");
        // No one is logged in yet, so token= is followed directly by QUERY.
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
        // showWebViewDialog is not a tap, so the looper is run here to let the page load.
        SdkHost.runFor(300);
        assertEquals(PAGE + "usercenter?token=" + token + QUERY, webPage());
        host.click("float_layout");
        AwSDK.getInstance().showWebViewDialog("no-such-key");
        SdkHost.runFor(300);
        assertEquals("an unknown key opens the menu", PAGE + "menu?token=" + token + QUERY, webPage());

        // the page's file inputs, through the chrome client the SDK set: each one gets its answer
        WebChromeClient page = shadowOf(FloatBallHelper.get().webView).getWebChromeClient();
        ShadowActivity shadow = shadowOf(host.activity);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> answer = answers::add;

        // a plain file input (no accept type)
        page.onShowFileChooser(null, answer, chooser(""));
        assertEquals(1, answers.size());

        // an image input, the storage permission refused
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.onShowFileChooser(null, answer, chooser("image/*"));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, answers.size());

        // an any-file input, the photo taken with the chooser's camera entry (no result intent)
        page.onShowFileChooser(null, answer, chooser("*/*"));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The photo file gets one byte so it is not empty when the result comes back with no
        // intent.
        Files.write(photo.toPath(), new byte[]{1});
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answers.get(2));
    }

    /**
     * Only the accept type varies; each input is a single-file open with no capture, and
     * createIntent gives null.
     */
    private static WebChromeClient.FileChooserParams chooser(String acceptType) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    private String webPage() {
        // Fails with the screen dump unless the float-ball dialog is showing; then gives its web
        // view's last loaded URL.
        assertTrue(host.screen(), host.showing(FloatBallHelper.class.getName()));
        return shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl();
    }
}
