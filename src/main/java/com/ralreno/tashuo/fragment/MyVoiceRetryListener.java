package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class MyVoiceRetryListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment.RecordCountDownTimer holder;
    MyVoiceRetryListener(MyVoiceFragment.RecordCountDownTimer holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.completeImageView.callOnClick();

        dialog.dismiss();
    }
}
