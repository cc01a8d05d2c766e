/*
 * Dialog button handler on VoiceEndActivity that only dismisses its dialog, leaving the screen,
 * the player and any choices untouched.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class VoiceEndDialogCancelListener implements DialogInterface.OnClickListener {

    final VoiceEndActivity activity;

    VoiceEndDialogCancelListener(VoiceEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
