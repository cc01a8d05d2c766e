/*
 * Button listener for a MainActivity dialog. onClick closes the dialog, ignores the button index
 * and does nothing else.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
