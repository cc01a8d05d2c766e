/*
 * Refreshes the player's time labels, seek bar and status icon from the MediaPlayer each time a
 * message arrives. ProgressTimerTask posts one every second while audio plays, and onCompletion
 * posts one more. Messages are handled on the thread whose Looper was current when AudioPlayer was
 * built, so the views are only touched there.
 */
package com.ralreno.tashuo.utils;

import android.os.Handler;
import android.os.Message;

import com.ralreno.tashuo.R;

import java.text.DecimalFormat;

class ProgressHandler extends Handler {

    final AudioPlayer player;

    ProgressHandler(AudioPlayer audioPlayer) {
        player = audioPlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (player.mediaPlayer != null) {
            int position = player.mediaPlayer.getCurrentPosition();
            int duration = player.mediaPlayer.getDuration();

            if (duration > 0) {
                DecimalFormat format = new DecimalFormat("00");
                int currentMinutes = position / 1000 / 60;
                int currentSeconds = position / 1000;
                // Formats minutes:seconds. A position of 125400 ms gives 2 minutes and 125
                // seconds, shown as 02:05.
                player.currentTimeText.setText(format.format(currentMinutes) + ":" + format.format(currentSeconds - currentMinutes * 60));

                int totalMinutes = duration / 1000 / 60;
                int totalSeconds = duration / 1000;
                player.totalTimeText.setText(format.format(totalMinutes) + ":" + format.format(totalSeconds - totalMinutes * 60));

                // 计算进度（获取进度条最大刻度*当前音频播放位置/当前音频长度）
                long pos = (long) player.seekBar.getMax() * position / duration;
                // The product above is computed in long so that a large max times a long position
                // cannot overflow int before the division.
                player.seekBar.setProgress((int) pos);
            }
            if (player.completed) {
                player.statusImage.setImageResource(R.drawable.broadcast);
            } else {
                player.statusImage.setImageResource(R.drawable.broadcasting);
            }
        }
    }
}
