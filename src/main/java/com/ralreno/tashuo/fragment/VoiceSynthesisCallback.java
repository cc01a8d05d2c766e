/*
 * Final step of saving a recording: on success it resets MyVoiceFragment's music and recording
 * controls to the no-music state, releases the shared music player and opens VoiceEndActivity with
 * the record time. On failure it only reports the error and closes the progress dialog.
 * parent.parent.parent is the SaveRecordDialogListener that owns progressHud.
 */
package com.ralreno.tashuo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.Tool.audio.ProgressNotifier;
import com.ralreno.tashuo.Tool.f.PlaybackCallback;
import com.ralreno.tashuo.activity.VoiceEndActivity;
import com.ralreno.tashuo.app.BaseApplication;

class VoiceSynthesisCallback implements PlaybackCallback {
    final VoiceConcatCallback parent;
    VoiceSynthesisCallback(VoiceConcatCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
        ProgressNotifier.show("合成成功", "round_progressbar");
        // Clearing musicUrl and its title drops the chosen background track.
        parent.parent.parent.fragment.musicUrl = "";
        parent.parent.parent.fragment.musicTitleTextView.setText("");
        parent.parent.parent.fragment.volumeControlLayout.setVisibility(View.GONE);
        parent.parent.parent.fragment.normalPlayLayout.setVisibility(View.GONE);
        parent.parent.parent.fragment.hView.setVisibility(View.GONE);
        parent.parent.parent.fragment.addMusicTextView.setVisibility(View.VISIBLE);
        parent.parent.parent.fragment.musicPlusImageView.setImageResource(R.drawable.music_ic);
        parent.parent.parent.fragment.musicDeleteImageView.setImageResource(R.drawable.plus_ic);
        parent.parent.parent.progressHud.dismiss();
        // The fragment flag and the app-wide BaseApplication.recordingActive are cleared together.
        parent.parent.parent.fragment.isRecording = false;
        BaseApplication.recordingActive = false;
        parent.parent.parent.fragment.recordStateImageView.setImageResource(R.drawable.record);
        // musicPlayer is static on MyVoiceFragment, so releasing it affects every user of that
        // player.
        MyVoiceFragment.musicPlayer.releasePlayer();
        parent.parent.parent.fragment.musicDeleteImageView.setEnabled(true);
        parent.parent.parent.fragment.musicPlusImageView.setEnabled(true);
        parent.parent.parent.fragment.bgMusicLayout.setVisibility(View.VISIBLE);
        parent.parent.parent.fragment.recordBgImageView.setVisibility(View.GONE);
        parent.parent.parent.fragment.musicDeleteImageView.setVisibility(View.VISIBLE);
        parent.parent.parent.fragment.musicPlusImageView.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("activity", "myvoice");
        // recordTime comes from VoiceMergeCallback and travels inside a nested bundle under the
        // "MyVoice" extra.
        bundle.putInt("recordtime", parent.parent.recordTime);
        intent.putExtra("MyVoice", bundle);
        parent.parent.parent.fragment.startActivity(intent.setClass(parent.parent.parent.fragment.activity, VoiceEndActivity.class));
    }

    @Override
    public void onProgress(int progress) {
    }


    @Override
    public void onStop() {
        // Failure leaves the fragment's recording state and controls unchanged.
        ProgressNotifier.show("合成失败", "round_progressbar");
        parent.parent.parent.progressHud.dismiss();
    }

}
