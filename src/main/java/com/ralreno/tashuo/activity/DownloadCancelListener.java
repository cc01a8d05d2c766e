/*
 * Negative-button handler for the start-download prompt built by DownloadClickListener; it closes
 * the dialog and starts no download.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    final DownloadClickListener owner;

    DownloadCancelListener(DownloadClickListener downloadClickListener) {
        owner = downloadClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
