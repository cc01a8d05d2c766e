/*
 * Dismisses the clicked dialog and does nothing else; the SaidDetailActivity it holds is stored
 * but not read here.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final SaidDetailActivity activity;

    CancelDialogListener(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
