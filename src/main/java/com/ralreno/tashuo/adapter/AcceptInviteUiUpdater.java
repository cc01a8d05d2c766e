/*
 * Runs on the UI thread after a successful accept. It dismisses the progress dialog, shows the
 * status text on the action button, clears the button's background and disables it, and hides the
 * second button.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

class AcceptInviteUiUpdater implements Runnable {
    final AcceptInviteTask task;

    AcceptInviteUiUpdater(AcceptInviteTask task) {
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
