/*
 * Dialog button handler for MainActivity whose click only dismisses the dialog, whatever button
 * index i is passed.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
