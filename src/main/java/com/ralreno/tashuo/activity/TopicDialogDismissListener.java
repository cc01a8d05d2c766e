/*
 * Dialog button handler for TopicActivity that just closes the dialog it belongs to, with no
 * navigation and no change to the screen's data.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class TopicDialogDismissListener implements DialogInterface.OnClickListener {

    final TopicActivity activity;

    TopicDialogDismissListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
