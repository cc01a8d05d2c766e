/*
 * Closes the dialog, opens LoginActivity and finishes only this DiscussActivity, unlike the code
 * 116 handlers, which finish every activity.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 跳转到登陆
 */
class LoginRedirectListener2 implements DialogInterface.OnClickListener {
    final DiscussActivity activity;

    LoginRedirectListener2(final DiscussActivity discussActivity) {
        activity = discussActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
        activity.finish();
    }
}
