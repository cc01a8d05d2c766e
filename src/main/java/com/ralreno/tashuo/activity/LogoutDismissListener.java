package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The activity reference is never used.
 */
class LogoutDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LogoutDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
