/*
 * Dialog button handler for TopicActivity whose only action is dismissing the dialog, leaving the
 * topic screen and its state unchanged.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class TopicDialogCancelListener implements DialogInterface.OnClickListener {

    final TopicActivity activity;

    TopicDialogCancelListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
