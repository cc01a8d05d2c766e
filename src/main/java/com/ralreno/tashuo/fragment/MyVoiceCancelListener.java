package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class MyVoiceCancelListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment.RecordCountDownTimer holder;
    MyVoiceCancelListener(MyVoiceFragment.RecordCountDownTimer holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
