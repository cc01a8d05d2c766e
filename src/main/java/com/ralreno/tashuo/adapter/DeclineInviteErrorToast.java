/*
 * Runs on the UI thread when a decline fails. It dismisses the task's progress dialog and shows a
 * long toast of a fixed prefix followed by the exception message.
 */
package com.ralreno.tashuo.adapter;

import android.widget.Toast;

class DeclineInviteErrorToast implements Runnable {
    final DeclineInviteTask task;
    final Exception exception;

    DeclineInviteErrorToast(DeclineInviteTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.progressDialog.dismiss();
        Toast.makeText(task.adapter.context, "Refuse_with_failure" + exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
