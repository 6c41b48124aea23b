/*
 * Runs the shared forced-update start, then checks that the whole 65536-byte package landed on
 * disk and that the SDK first asks for the unknown-sources permission; once that is granted, the
 * result brings a view intent that installs the file through the app's file provider.
 */
package jobs;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A forced update with config update_type 1: the package is downloaded from the stand-in, then installed. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDownloadJobTest extends VersionUpdateJob {
    @Test
    public void forcedUpdateDownloadsThenInstalls() throws Exception {
        loginAndUpdate();
        assertEquals(65536, apk.length());
        Intent allow = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());

        // Granting before delivering RESULT_OK makes the result look like a real grant to whatever
        // check follows it.
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(host.activity).receiveResult(allow, android.app.Activity.RESULT_OK, null);
        Intent install = shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + host.activity.getPackageName() + ".fileprovider/external/awsdk/download/game_1.1.apk", install.getDataString());
    }
}
