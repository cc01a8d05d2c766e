/*
 * Runs the runtime permission request in two steps. requestPermissions collects the manifest
 * permissions that are not yet granted, then either reports onGranted at once or asks the system
 * and keeps the callback. The activity passes the answer to handlePermissionsResult, which hands
 * it on to that callback. Only one request is pending at a time, held in the singleton.
 */
package com.ralreno.tashuo.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * android6.0 运行时权限：asks for the permissions of the manifest that are not granted yet
 * (install-time permissions always are) and reports the answer to a PermissionCallback.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /**
     * Set when the system is asked and cleared when the answer is handled; a second request made
     * before the answer replaces it.
     */
    private PermissionCallback pendingCallback;

    public synchronized static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestPermissions(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : getManifestPermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * Called from the activity's onRequestPermissionsResult: onDenied for the first permission
     * refused, otherwise onGranted.
     */
    public synchronized void handlePermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        // Cleared before the callback runs, so the callback can start a new request without that
        // request being wiped afterwards.
        pendingCallback = null;
        // For permissions [CAMERA, RECORD_AUDIO] with results [granted, denied], only
        // onDenied(RECORD_AUDIO) is called.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }

    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
