/*
 * Confirm handler for a MainActivity dialog that leaves the recording state and returns to the
 * first page. It clears BaseApplication.recordingActive, releases the static MyVoiceFragment
 * player, and then selects page 0.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.view.View;

import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.fragment.MyVoiceFragment;

class MainTabResetDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainTabResetDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The recording flag is cleared and the music player stopped before the page changes.
        BaseApplication.recordingActive = false;
        MyVoiceFragment.musicPlayer.releasePlayer();

        activity.viewPager.setCurrentItem(0);
        // Only tab 0's underline is shown and the other three are hidden, so exactly one tab looks
        // selected.
        activity.underlineTab0.setVisibility(View.VISIBLE);
        activity.underlineTab1.setVisibility(View.GONE);
        activity.underlineTab2.setVisibility(View.GONE);
        activity.underlineTab3.setVisibility(View.GONE);
    }
}
