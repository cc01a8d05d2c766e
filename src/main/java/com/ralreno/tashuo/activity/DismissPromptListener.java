/*
 * Click handler for a MainActivity prompt dialog. It closes the dialog for any button and takes no
 * further action.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DismissPromptListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissPromptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
