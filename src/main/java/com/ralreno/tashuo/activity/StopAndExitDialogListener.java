/*
 * Dialog button handler that closes the dialog and releases the editor's MediaPlayer so it holds
 * no resources, then finishes MyVoiceEditorActivity.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class StopAndExitDialogListener implements DialogInterface.OnClickListener {
    final MyVoiceEditorActivity activity;

    StopAndExitDialogListener(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.mediaPlayer.release();
        activity.finish();
    }
}
