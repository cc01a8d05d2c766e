/*
 * Runs on the UI thread after an accept attempt fails. It dismisses the task's progress dialog and
 * shows a long toast of the task's error prefix followed by the exception message.
 */
package com.ralreno.tashuo.adapter;

import android.widget.Toast;

class AcceptInviteErrorToast implements Runnable {
    final AcceptInviteTask task;
    final Exception exception;

    AcceptInviteErrorToast(AcceptInviteTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.progressDialog.dismiss();
        Toast.makeText(task.adapter.context, task.errorPrefix + exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
