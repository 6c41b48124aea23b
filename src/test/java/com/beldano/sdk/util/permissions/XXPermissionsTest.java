/*
 * Drives XXPermissions for camera and audio through Robolectric shadows. Each test gets a fresh
 * AppActivity, ShadowApplication holds the grants, the activity's shadow records the last system
 * permission request, and the test hands results to activity.onRequestPermissionsResult. The
 * callback turns each answer into a string in answers, so the assertions compare what was
 * reported, in call order.
 */
package com.beldano.sdk.util.permissions;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cocos.game.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Results come to the game's activity, as Android delivers them, and go down the SDK from there. */
@RunWith(RobolectricTestRunner.class)
public class XXPermissionsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * List.toString form of the answer when both permissions are held and isAll is true.
     */
    private static final String BOTH_HELD = "has [" + CAMERA + ", " + AUDIO + "] true";

    private AppActivity activity;
    private ShadowApplication system;
    private final List<String> answers = new ArrayList<>();
    /**
     * Records hasPermission as "has <granted> <isAll>" and noPermission as "no <denied> <quick>".
     */
    private final OnPermission callback = new OnPermission() {
        @Override
        public void hasPermission(List<String> granted, boolean isAll) {
            answers.add("has " + granted + " " + isAll);
        }

        @Override
        public void noPermission(List<String> denied, boolean quick) {
            answers.add("no " + denied + " " + quick);
        }
    };

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        system = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns null when the library answered at once without asking the system.
     */
    private PermissionsRequest ask() {
        XXPermissions.with(activity).permission(CAMERA, AUDIO).request(callback);
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void heldPermissionsAreAnsweredWithoutAsking() {
        system.grantPermissions(CAMERA, AUDIO);
        // Both permissions were already granted, so no request was made and the callback fired
        // straight away.
        assertNull(ask());
        assertEquals(Arrays.asList(BOTH_HELD), answers);
    }

    @Test
    public void allGrantedReachesHasPermission() {
        PermissionsRequest request = ask();
        assertArrayEquals(new String[]{CAMERA, AUDIO}, request.requestedPermissions);
        // Nothing is reported until the result is delivered to the activity.
        assertTrue(answers.isEmpty());
        // The shadow's grant state is made to match the result array before the result is
        // delivered.
        system.grantPermissions(CAMERA, AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(Arrays.asList(BOTH_HELD), answers);
    }

    @Test
    public void refusedPermissionsReachNoPermissionWithTheNeverAskAgainFlag() {
        PermissionsRequest first = ask();
        system.grantPermissions(CAMERA);
        // After this denial AUDIO still shows a rationale, so the first answer reports quick as
        // false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // asked again (a new activity: one request at a time per activity), only the refused one; now for good
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PermissionsRequest second = ask();
        // CAMERA is already held, so the second request asks only for AUDIO.
        assertArrayEquals(new String[]{AUDIO}, second.requestedPermissions);
        // With no rationale after the second denial, the answer reports quick as true, giving the
        // second entry below.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        activity.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals(Arrays.asList("no [" + AUDIO + "] false", "no [" + AUDIO + "] true"), answers);
    }
}
