/*
 * Dialog button handler that takes the user from VoiceEndActivity back to MainActivity. It
 * releases activity.player on the way out and finishes this screen so it does not stay on the back
 * stack.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class VoiceEndLeaveListener implements DialogInterface.OnClickListener {

    final VoiceEndActivity activity;

    VoiceEndLeaveListener(VoiceEndActivity activity) {
        this.activity = activity;
    }

    /**
     * player.releasePlayer() runs before MainActivity is started and this screen is finished.
     */
    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        activity.player.releasePlayer();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
