/*
 * Timer-thread poll that posts a refresh to ProgressHandler only while audio plays and the seek
 * bar is not held, so a drag is not overwritten.
 */
package com.ralreno.tashuo.utils;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final AudioPlayer player;

    ProgressTimerTask(AudioPlayer audioPlayer) {
        player = audioPlayer;
    }

    @Override
    public void run() {
        if ((player.mediaPlayer != null) && (player.mediaPlayer.isPlaying()) &&
                (!player.seekBar.isPressed())) {
            player.progressHandler.sendEmptyMessage(0);
        }
    }
}
