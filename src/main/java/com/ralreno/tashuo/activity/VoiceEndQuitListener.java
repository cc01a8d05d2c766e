/*
 * Dialog button handler on VoiceEndActivity for quitting. It leaves by the same route as the leave
 * handler, releasing activity.player and ending on MainActivity, and the activity reference is its
 * only state.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class VoiceEndQuitListener implements DialogInterface.OnClickListener {

    final VoiceEndActivity activity;

    VoiceEndQuitListener(VoiceEndActivity activity) {
        this.activity = activity;
    }

    /**
     * Same steps as VoiceEndLeaveListener: dismiss, player.releasePlayer(), then start MainActivity and call
     * finish().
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
