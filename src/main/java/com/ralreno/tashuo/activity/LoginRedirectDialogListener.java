/*
 * Dialog button handler for MainActivity that closes the dialog, opens LoginActivity and then
 * finishes MainActivity.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LoginRedirectDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
        // Finishing MainActivity removes it from the back stack, so going back from login does not
        // return here.
        activity.finish();
    }
}
