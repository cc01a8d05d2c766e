/*
 * Usable for any dialog button because the which index is ignored. Holding the activity keeps it
 * reachable for as long as the dialog holds this listener.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The activity reference is never used.
 */
class LikePromptDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LikePromptDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
