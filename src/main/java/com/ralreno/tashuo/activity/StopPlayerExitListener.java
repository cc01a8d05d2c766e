/*
 * Leaves MyVoiceEditorActivity from a dialog. The dialog is dismissed, the MediaPlayer is released
 * and can no longer be used, and the activity is finished.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class StopPlayerExitListener implements DialogInterface.OnClickListener {
    final MyVoiceEditorActivity activity;

    StopPlayerExitListener(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.mediaPlayer.release();
        activity.finish();
    }
}
