/*
 * Dialog button handler that dismisses the dialog, starts LoginActivity, then finishes
 * MainActivity so that pressing Back from the login screen does not return to it.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class GoToLoginListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GoToLoginListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
        activity.finish();
    }
}
