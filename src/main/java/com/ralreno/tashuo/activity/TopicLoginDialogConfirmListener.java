/*
 * Dialog confirm handler for TopicActivity. It dismisses the dialog, opens LoginActivity and
 * finishes the topic screen, so this topic is not left underneath the login screen.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TopicLoginDialogConfirmListener implements DialogInterface.OnClickListener {

    final TopicActivity activity;

    TopicLoginDialogConfirmListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
