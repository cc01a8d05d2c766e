/*
 * Positive-button handler for the download prompt: it dismisses the dialog first, then calls
 * downloadApk on the MainActivity reached through the owning DownloadClickListener.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final DownloadClickListener owner;

    DownloadConfirmListener(DownloadClickListener downloadClickListener) {
        owner = downloadClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.activity.downloadApk();
    }
}
