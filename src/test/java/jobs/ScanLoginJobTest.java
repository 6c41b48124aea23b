/*
 * Logs in by fastLogin, then runs scanLogin three times, with the test playing the capture
 * screen's result. A URL that is not a login QR and a result with no text both give the scan error
 * toast. A QR made by the store's newScanQr moves its code to scanned once the success dialog
 * shows. Tapping login there moves it to confirmed for the logged-in account and closes the
 * dialog.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ResourceUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a login QR (camera played by the test) -> scan/qr/scanned -> ScanSuccessDialog -> confirm app/login. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void scanThenConfirm() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        AwSDK.getInstance().fastLogin();
        // Kept to match the confirmed scan state below.
        String account = host.message("login_callback").getString("account");

        // a QR that is no login code
        scan("http://127.0.0.1:8040/page?x=1");
        assertEquals(ResourceUtil.getString("aw_scan_error"), ShadowToast.getTextOfLatestToast());

        String qr = StandInServers.store().newScanQr("10001");
        // The code is the text after "code=", whose five characters are skipped; the store keys
        // scan states by it.
        String code = qr.substring(qr.indexOf("code=") + 5);
        scan(qr);
        host.dialogWith("tv_cancel_login");
        assertEquals("scanned", StandInServers.store().scanState(code));
        host.click("tv_login");
        assertTrue(SdkHost.runUntil(() -> ("confirmed:" + account).equals(StandInServers.store().scanState(code)), 10000));
        // A short run gives the dialog time to close after the state changed.
        SdkHost.runFor(300);
        assertTrue(host.screen(), !host.showing("com.beldano.sdk.ui.dialog.ScanSuccessDialog"));

        // the capture screen hands back no text
        ShadowToast.reset();
        // The toast was reset just before, so the error checked next can only come from this scan.
        scan(null);
        assertEquals(ResourceUtil.getString("aw_scan_error"), ShadowToast.getTextOfLatestToast());
    }

    /** scanLogin, the camera permission allowed, the capture screen's result handed back with the QR text. */
    private void scan(String qrText) {
        ShadowActivity shadow = shadowOf(host.activity);
        // Drops earlier started activities, so the next one read back is the one scanLogin starts.
        shadow.clearNextStartedActivities();
        AwSDK.getInstance().scanLogin();
        SdkHost.runFor(200);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        if (capture.intent.getComponent() == null) {
            // the camera permission is asked first
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
            shadow.grantPermissions(request.requestedPermissions);
            // Granting in the shadow alone does not resume the flow; the activity's own callback
            // is called, and new int[1] holds 0, PackageManager.PERMISSION_GRANTED.
            host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
            capture = shadow.getNextStartedActivityForResult();
        }
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The QR text goes back in the codedContent extra; with null the extra carries no text.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", qrText));
        SdkHost.runFor(300);
    }
}
