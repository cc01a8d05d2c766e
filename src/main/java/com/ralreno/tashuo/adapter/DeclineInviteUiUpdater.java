/*
 * Runs on the UI thread after a successful decline. It dismisses the progress dialog, puts the
 * status text on the action button, clears its background and disables it, and hides the second
 * button.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

class DeclineInviteUiUpdater implements Runnable {
    final DeclineInviteTask task;

    DeclineInviteUiUpdater(DeclineInviteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.progressDialog.dismiss();
        task.actionButton.setText(task.statusText);
        task.actionButton.setBackgroundDrawable(null);
        task.actionButton.setEnabled(false);
        task.hideButton.setVisibility(View.INVISIBLE);
    }
}
