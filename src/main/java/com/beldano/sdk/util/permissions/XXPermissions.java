package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission request through the activity:
 * {@code XXPermissions.with(activity).permission(...).request(callback)}. Permissions already held
 * are answered at once; the others are asked with Activity.requestPermissions, and the host
 * activity's onRequestPermissionsResult must reach {@link #onRequestPermissionsResult} (it does
 * through SDK, AwSDK and AwSdkBridge).
 */
public final class XXPermissions {

    private static final int REQUEST_CODE_BASE = 20000;
    private static int nextRequestCode = REQUEST_CODE_BASE;
    private static final Map<Integer, PendingRequest> PENDING = new HashMap<>();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissionUtils.isPermissionGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        // Before Android 6 a permission missing from the manifest cannot be asked for at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.noPermission(denied, true);
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode++;
            PENDING.put(requestCode, new PendingRequest(activity, permissions, callback));
        }
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    /**
     * Answers the request that used requestCode; a code this class did not use is ignored. An
     * interrupted request (empty arrays) counts as refused.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request;
        synchronized (PENDING) {
            request = PENDING.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : request.permissions) {
            if (XXPermissionUtils.isPermissionGranted(request.activity, permission)
                    || isGrantedInResult(permission, permissions, grantResults)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            request.callback.hasPermission(granted, true);
            return;
        }
        boolean never = false;
        for (String permission : denied) {
            if (!request.activity.shouldShowRequestPermissionRationale(permission)) {
                never = true;
                break;
            }
        }
        request.callback.noPermission(denied, never);
    }

    private static boolean isGrantedInResult(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    private static final class PendingRequest {
        final Activity activity;
        final List<String> permissions;
        final OnPermission callback;

        PendingRequest(Activity activity, List<String> permissions, OnPermission callback) {
            this.activity = activity;
            this.permissions = permissions;
            this.callback = callback;
        }
    }
}
