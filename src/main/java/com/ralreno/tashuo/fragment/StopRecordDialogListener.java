/*
 * Confirm handler that discards the current take and returns MyVoiceFragment to its idle layout.
 * It stops both recorders, the static music player and the timer, and zeroes the progress ring and
 * isRecording. It then re-enables and shows the music buttons, brings back the player layout, and
 * hides the restart and complete controls, undoing what StartRecordRunnable set up.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.Tool.d.RecordingFacade;

class StopRecordDialogListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment fragment;

    StopRecordDialogListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RecordingFacade.stopRecording();  //停了录制
        fragment.mp3Recorder.stopRecord();
        MyVoiceFragment.musicPlayer.releasePlayer();  //停了播放
        fragment.recordTimer.onFinish();  //停了录制计时
        fragment.roundProgressBar.setProgress(0);//进度条归零
        fragment.isRecording = false;
        //恢复Bgm按钮
        fragment.musicDeleteImageView.setVisibility(View.VISIBLE);
        fragment.musicPlusImageView.setVisibility(View.VISIBLE);
        fragment.musicDeleteImageView.setEnabled(true);
        fragment.musicPlusImageView.setEnabled(true);
        //隐藏唱片，显示播放器
        fragment.bgMusicLayout.setVisibility(View.VISIBLE);
        fragment.recordBgImageView.setVisibility(View.GONE);
        // On VolumeRunnable's scale of volume / 800, this amplitude of 0.0575 matches a volume of
        // 46.
        MyVoiceFragment.waveformView.updateAmplitude(0.0575f);
        //隐藏录制布局
        fragment.completeLayout.setVisibility(View.INVISIBLE);
        fragment.restartLayout.setVisibility(View.INVISIBLE);
        fragment.startImageView.setImageResource(R.drawable.startrecord);
        fragment.startRecordTextView.setText(R.string.start_recoder);
    }
}
