/*
 * Dialog button handler that only closes its dialog; the RecordCountDownTimer given at
 * construction is kept in a field.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class MyVoiceCancelListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment.RecordCountDownTimer timer;
    MyVoiceCancelListener(MyVoiceFragment.RecordCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
