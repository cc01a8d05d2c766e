/*
 * Dialog click handler that, for any button, closes the dialog and then finishes the owning
 * DiscussActivity.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DiscussExitDialogListener implements DialogInterface.OnClickListener {

    final DiscussActivity activity;

    DiscussExitDialogListener(DiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
