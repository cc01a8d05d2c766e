/*
 * Permission result callback for MainActivity whose grant and denial handlers are both empty, so
 * the outcome of the request changes nothing here.
 */
package com.ralreno.tashuo.activity;

import com.ralreno.tashuo.runtimepermissions.PermissionCallback;

class PermissionRequestCallback extends PermissionCallback {

    final MainActivity activity;

    PermissionRequestCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDenied(String permission) {
    }

    @Override
    public void onGranted() {
    }
}
