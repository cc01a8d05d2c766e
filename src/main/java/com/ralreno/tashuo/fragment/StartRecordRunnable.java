/*
 * Starts a recording take on MyVoiceFragment. It locks the background-music buttons, switches the
 * controls to their recording look and starts recordTimer. It then records plainly with
 * mp3Recorder when musicUrl is empty, or as a dub: the chosen music loops through a new
 * AudioPlayer while RecordingFacade writes to tempVoicePath with recordListener. isRecording and
 * the pause icon are set last, after either branch.
 */
package com.ralreno.tashuo.fragment;

import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.Tool.d.RecordingFacade;
import com.ralreno.tashuo.utils.AudioPlayer;

import java.io.IOException;

class StartRecordRunnable implements Runnable {
    final MyVoiceFragment fragment;

    StartRecordRunnable(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A page left during the countdown (another tab, or the app paused) starts no take.
        if (!fragment.isResumed() || !fragment.tabVisible) {
            return;
        }
        //禁用bgm的按钮
        fragment.musicDeleteImageView.setVisibility(View.INVISIBLE);
        fragment.musicPlusImageView.setImageResource(R.drawable.music_ic);
        fragment.musicDeleteImageView.setEnabled(false);
        fragment.musicPlusImageView.setEnabled(false);
        BaseApplication.recordingActive = true;
        fragment.recordStateImageView.setImageResource(R.drawable.recording);
        // Restart and complete controls appear only once a take starts; StopRecordDialogListener
        // hides them again.
        fragment.restartLayout.setVisibility(View.VISIBLE);
        fragment.completeLayout.setVisibility(View.VISIBLE);
        fragment.startRecordTextView.setText(R.string.pause_record);
        fragment.recordTimer.start();//启动录制计时
        // An empty musicUrl means no background music was picked; only this branch starts
        // mp3Recorder.
        if ("".equals(fragment.musicUrl)) {//没选bgm，直接录制
            try {
                //换成唱片图
                fragment.bgMusicLayout.setVisibility(View.GONE);
                fragment.recordBgImageView.setVisibility(View.VISIBLE);
                fragment.mp3Recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //配音
            MyVoiceFragment.musicPlayer = new AudioPlayer(fragment.playSeekBar, fragment.nowPositionTextView,
                    fragment.totalTimeTextView, fragment.blankImageView);
            //挑选的bgm转发去播放器
            MyVoiceFragment.musicPlayer.loadSource(fragment.musicUrl);
            MyVoiceFragment.musicPlayer.setLooping(true);//循环播放
            // The voice goes to tempVoicePath while the music loops. The static musicPlayer built
            // above is the one that SaveRecordDialogListener and StopRecordDialogListener later
            // release.
            RecordingFacade.startRecording(fragment.tempVoicePath, fragment.recordListener);
        }
        // Cleared again by StopRecordDialogListener when a take is discarded.
        fragment.isRecording = true;
        fragment.startImageView.setImageResource(R.drawable.pauserecord);
        BaseApplication.recordingActive = true;
    }
}
