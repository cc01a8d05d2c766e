/*
 * Dismisses the dialog it is attached to when the button is clicked; it holds a DiscussActivity
 * but does nothing with it.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final DiscussActivity activity;

    CancelDialogListener2(final DiscussActivity discussActivity) {
        activity = discussActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
