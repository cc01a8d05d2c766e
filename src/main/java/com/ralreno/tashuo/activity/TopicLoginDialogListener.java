/*
 * Dialog button handler on TopicActivity that sends the user to log in. It closes the dialog,
 * starts LoginActivity and finishes the topic screen so it leaves the back stack.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TopicLoginDialogListener implements DialogInterface.OnClickListener {

    final TopicActivity activity;

    TopicLoginDialogListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
