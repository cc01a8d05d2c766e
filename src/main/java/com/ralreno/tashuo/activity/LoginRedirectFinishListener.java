/*
 * Dialog button handler: it dismisses the dialog, starts LoginActivity from SaidDetailActivity,
 * then finishes that activity so back does not return to it.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectFinishListener implements DialogInterface.OnClickListener{

    final SaidDetailActivity activity;

    LoginRedirectFinishListener(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
        activity.finish();
    }
}
