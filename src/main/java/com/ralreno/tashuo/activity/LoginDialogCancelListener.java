/*
 * Fits any button of a dialog on the detail screen, since the button index is ignored and the
 * stored activity is never read.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class LoginDialogCancelListener implements DialogInterface.OnClickListener{

    final SaidDetailActivity activity;

    LoginDialogCancelListener(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
