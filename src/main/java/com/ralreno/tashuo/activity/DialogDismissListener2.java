/*
 * Dialog button handler for SettingActivity that only dismisses the dialog. The activity it holds
 * is never read.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DialogDismissListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
