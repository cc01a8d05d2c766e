/*
 * Dismisses the QQ prompt dialog when its cancel button is pressed, keeping a reference to the
 * CopyQqClickListener that built it.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

/**
 * 消掉对话框
 */
class CancelQqDialogListener implements DialogInterface.OnClickListener {
    final CopyQqClickListener parent;

    CancelQqDialogListener(final CopyQqClickListener copyQqClickListener) {
        this.parent = copyQqClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
