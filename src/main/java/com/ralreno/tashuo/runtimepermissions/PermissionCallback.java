package com.ralreno.tashuo.runtimepermissions;

/**
 * The outcome of PermissionsManager.requestPermissions.
 */
public abstract class PermissionCallback {

    /** Every permission asked for is granted. */
    public abstract void onGranted();

    /** The user refused this permission. */
    public abstract void onDenied(String permission);
}
