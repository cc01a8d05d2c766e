/*
 * Dialog button handler that closes the dialog it belongs to; it holds the MyVoiceFragment given
 * at construction.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class MyVoiceDismissListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment fragment;
    MyVoiceDismissListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
