package com.ralreno.tashuo.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps a MediaPlayer that starts as soon as async preparation ends. It refreshes the seek bar,
 * time labels and status icon once a second.
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{

    Boolean completed = false;

    public MediaPlayer mediaPlayer;
    private Timer timer = new Timer();
    TimerTask progressTask = new ProgressTimerTask(this);
    Handler progressHandler = new ProgressHandler(this);
    SeekBar seekBar;
    TextView currentTimeText;
    TextView totalTimeText;
    ImageView statusImage;

    public AudioPlayer(SeekBar seekBar, TextView currentTimeText, TextView totalTimeText, ImageView statusImage) {
        this.statusImage = statusImage;
        this.seekBar = seekBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception exp) {
            Log.e("mediaPlayer", "error", exp);
        }
        // Polls every 1000 ms from construction until releasePlayer. The task runs on the timer
        // thread and only posts messages, so view updates happen in ProgressHandler.
        timer.schedule(progressTask, 0, 1000);
    }

    public void loadSource(String source){
        try {
            // reset returns the player to idle so a new data source can replace a previous one.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(source);
            // Returns immediately; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pausePlayback(){
        mediaPlayer.pause();
        // Clearing this makes the next refresh show the playing icon.
        completed = false;
    }

    public void releasePlayer(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes the handler skip further updates. Other methods here must
            // not be called after release.
            mediaPlayer = null;
        }
        // Ends the timer's thread and its polling task; a released player is not used again.
        timer.cancel();
    }

    public void setLooping(boolean value){
        mediaPlayer.setLooping(value);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and is written straight into the secondary progress, so it
        // matches the bar only when its max is 100.
        seekBar.setSecondaryProgress(percent);
        // A stream's duration is 0 until it is known, and then no progress is worked out.
        int duration = mediaPlayer.getDuration();
        int currentProgress = duration > 0 ? seekBar.getMax()
                * mediaPlayer.getCurrentPosition() / duration : 0;
        Log.e(currentProgress + "% play", percent + "% buffer");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completed = true;
        // A final refresh is needed here because the timer task stops posting once the player is
        // no longer playing. This lets the finished icon appear.
        progressHandler.sendEmptyMessage(0);
    }
}
