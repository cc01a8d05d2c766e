/*
 * Dismisses the dialog whose button was clicked and nothing more; the held SaidDetailActivity is
 * never used by the click.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final SaidDetailActivity activity;

    DialogDismissListener(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
