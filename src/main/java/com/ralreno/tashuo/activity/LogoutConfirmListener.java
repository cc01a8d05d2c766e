/*
 * Confirm handler for the logout dialog in SettingActivity. It dismisses the dialog, opens
 * LoginActivity, clears the userinfo preferences, stops PlayerService, closes all activities and
 * finishes the settings screen.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.servers.PlayerService;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 退出当前账户 重新登陆
        activity.startActivity(new Intent().setClass(activity,
                LoginActivity.class));
        SharedPreferences.Editor editor = activity
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .edit();
        // clear() drops every key in userinfo, and apply() writes the change asynchronously
        // without blocking the click.
        editor.clear();
        editor.apply();
        Intent intent = new Intent();
        intent.setClass(activity, PlayerService.class);
        // stopService is given an explicit Intent for PlayerService. Nothing else about the
        // service is read.
        activity.stopService(intent);
        BaseApplication
                .getApplicationInstance().finishAllActivities();
        activity.finish();
    }
}
