/*
 * Dialog button handler that only dismisses the clicked dialog, leaving MyVoiceFragment and its
 * recording state untouched.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment fragment;

    CancelDialogListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
