/*
 * Confirm handler for a MainActivity dialog that moves to the second page. First it clears
 * recordingActive and releases the static MyVoiceFragment music player, then it sets viewPager to
 * page 1.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.view.View;

import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.fragment.MyVoiceFragment;

class MainTabSwitchDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainTabSwitchDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The recording flag is cleared and the music player stopped before the page changes.
        BaseApplication.recordingActive = false;
        MyVoiceFragment.musicPlayer.releasePlayer();

        activity.viewPager.setCurrentItem(1);
        // All four underlines are set together so that only tab 1 is marked. Adding a tab would
        // need another line here and in the matching listeners.
        activity.underlineTab0.setVisibility(View.GONE);
        activity.underlineTab1.setVisibility(View.VISIBLE);
        activity.underlineTab2.setVisibility(View.GONE);
        activity.underlineTab3.setVisibility(View.GONE);
    }
}
