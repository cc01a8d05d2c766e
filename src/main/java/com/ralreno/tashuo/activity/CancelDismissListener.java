/*
 * Dialog button handler that only dismisses the dialog it belongs to; the stored MainActivity is
 * not used when the button is pressed.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
