/*
 * Dialog button handler: it dismisses the dialog and starts LoginActivity, but leaves
 * SaidDetailActivity open, so back returns to it.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {

    final SaidDetailActivity activity;

    LoginRedirectListener(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
    }
}
