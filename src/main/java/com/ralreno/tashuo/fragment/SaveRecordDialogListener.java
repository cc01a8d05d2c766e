/*
 * Confirm handler that ends a take. It refuses takes whose progress is 10 or less; otherwise it
 * stops the timer and the static music player. With no background music URL it goes straight to
 * VoiceEndActivity. With one, it stops both recorders, shows the progress HUD and starts
 * Compositor.decode, leaving the rest to VoiceMergeCallback.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.Tool.audio.Compositor;
import com.ralreno.tashuo.Tool.d.RecordingFacade;
import com.ralreno.tashuo.activity.VoiceEndActivity;

class SaveRecordDialogListener implements android.content.DialogInterface.OnClickListener {
    final MyVoiceFragment fragment;
    final KProgressHUD progressHud;

    SaveRecordDialogListener(MyVoiceFragment fragment, KProgressHUD progressHud) {
        this.fragment = fragment;
        this.progressHud = progressHud;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int time = fragment.roundProgressBar.getProgress();
        // At 10 or less the dialog is already closed, but only a recoder_notice_limit toast
        // appears; timer, player and recorders keep running.
        if (time <= 10) {
            Toast.makeText(fragment.activity, R.string.recoder_notice_limit,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.recordTimer.onFinish();
        MyVoiceFragment.musicPlayer.releasePlayer();
        int recordSecond = fragment.roundProgressBar.getProgress();
        if ("".equals(fragment.musicUrl)) {
            //未挑选bgm，是非配音，直接完成录制
            fragment.mp3Recorder.stopRecord();
            //录音结束，恢复Bgm的可操作状态
            fragment.musicDeleteImageView.setEnabled(true);
            fragment.musicPlusImageView.setEnabled(true);
            //唱片隐藏，播放器显示
            fragment.bgMusicLayout.setVisibility(View.VISIBLE);
            fragment.recordBgImageView.setVisibility(View.GONE);
            //跳转到完成界面
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // VoiceEndActivity gets the source tag "myvoice" and a "MyVoice" bundle that holds the
            // progress under "recordtime".
            intent.putExtra("activity", "myvoice");
            b.putInt("recordtime", time);
            intent.putExtra("MyVoice", b);
            fragment.startActivity(intent.setClass(fragment.activity, VoiceEndActivity.class));
        } else {
            //配音，与bgm合成
            RecordingFacade.stopRecording();
            fragment.mp3Recorder.stopRecord();
            progressHud.show();
            // Decoding is given 0 and progress + 2, for example 32 for a progress of 30.
            // VoiceMergeCallback receives the first progress reading, and the HUD stays up for it.
            Compositor.decode(fragment.musicUrl, fragment.decodeFile1Path, 0, recordSecond + 2, new VoiceMergeCallback(this, time));
        }
    }
}
