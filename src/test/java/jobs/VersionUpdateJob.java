package jobs;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of every update-download test: a forced update (config update_type 1) on offer, storage ready. */
public abstract class VersionUpdateJob {
    SdkHost host;
    File apk;

    @Before
    public void startWithForcedUpdate() throws Exception {
        host = SdkHost.start();
        StandInServers.store().data.getJSONObject("config").put("update_type", 1);
        StandInServers.store().data.getJSONObject("version").put("version_code", 2);
        StandInServers.store().data.getJSONObject("version").put("update_type", 2);
        // the device: storage mounted and writable, installs from this app not yet allowed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        apk = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", "game_1.1.apk");
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = host.activity.getPackageName();
        shadowOf(host.activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** login brings the update dialog; "update" downloads the package up to the install request */
    void loginAndUpdate() throws Exception {
        host.loginByPhone("13800001108");
        assertTrue(SdkHost.runUntil(() -> host.showing("com.beldano.sdk.ui.dialog.VersionUpdateDialog"), 10000));
        assertEquals("a forced update can be skipped", View.GONE, host.view("tv_cancel").getVisibility());
        host.click("tv_update");
        SdkHost.runUntil(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null, 15000);
    }

    /** the package's second byte: the stand-in's package holds 0, 1, 2, ... */
    int secondByte() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            f.seek(1);
            return f.read();
        }
    }
}
