/*
 * When the editor's MediaPlayer finishes a clip, this stops it, restores the play icon and clears
 * isPlaying, so the editor no longer shows playback.
 */
package com.ralreno.tashuo.activity;

import android.media.MediaPlayer;

import com.ralreno.tashuo.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MyVoiceEditorActivity activity;

    PlaybackCompletionListener(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.mediaPlayer.stop();
        activity.playIcon.setImageResource(R.drawable.detail_play);
        activity.isPlaying = false;
    }
}
