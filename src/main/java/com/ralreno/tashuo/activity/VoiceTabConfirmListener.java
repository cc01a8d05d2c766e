package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.fragment.MyVoiceFragment;

class VoiceTabConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    VoiceTabConfirmListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Closes the dialog, clears the recording flag and stops MyVoiceFragment's music
        // player before switching the pager to index 3.
        dialogInterface.dismiss();
        BaseApplication.recordingActive = false;
        MyVoiceFragment.musicPlayer.releasePlayer();
        activity.viewPager.setCurrentItem(3);
    }
}
