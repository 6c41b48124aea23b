package jobs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A forced update with config update_type 1: the package is downloaded from the stand-in, then installed. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDownloadJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void forcedUpdateDownloadsThenInstalls() throws Exception {
        host = SdkHost.start();
        StandInServers.store().data.getJSONObject("config").put("update_type", 1);
        StandInServers.store().data.getJSONObject("version").put("version_code", 2);
        StandInServers.store().data.getJSONObject("version").put("update_type", 2);
        // the device: storage mounted and writable, installs from this app not yet allowed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", "game_1.1.apk");
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = host.activity.getPackageName();
        shadowOf(host.activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);
        host.loginByPhone("13800001108");

        assertTrue(SdkHost.runUntil(() -> host.showing("com.beldano.sdk.ui.dialog.VersionUpdateDialog"), 10000));
        assertEquals("a forced update can be skipped", View.GONE, host.view("tv_cancel").getVisibility());
        host.click("tv_update");
        SdkHost.runUntil(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null, 15000);
        assertEquals(65536, apk.length());
        Intent allow = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());

        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(host.activity).receiveResult(allow, android.app.Activity.RESULT_OK, null);
        Intent install = shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + host.activity.getPackageName() + ".fileprovider/external/awsdk/download/game_1.1.apk", install.getDataString());
    }
}
