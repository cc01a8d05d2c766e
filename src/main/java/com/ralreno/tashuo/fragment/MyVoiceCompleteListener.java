/*
 * Dialog button listener that performs a click on completeImageView of the fragment reached
 * through the timer, then dismisses the dialog.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class MyVoiceCompleteListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment.RecordCountDownTimer timer;
    MyVoiceCompleteListener(MyVoiceFragment.RecordCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        timer.fragment.completeImageView.callOnClick();

        dialog.dismiss();
    }
}
