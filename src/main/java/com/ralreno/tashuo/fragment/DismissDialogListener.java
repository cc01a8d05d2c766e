/*
 * Dialog button handler that only dismisses the clicked dialog, without touching the
 * MyVoiceFragment it holds.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment fragment;

    DismissDialogListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
