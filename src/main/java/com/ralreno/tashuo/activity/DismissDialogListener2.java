/*
 * Dismisses the dialog it is attached to on click; the DiscussActivity it holds is never used in
 * onClick.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final DiscussActivity activity;

    DismissDialogListener2(final DiscussActivity discussActivity) {
        activity = discussActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
