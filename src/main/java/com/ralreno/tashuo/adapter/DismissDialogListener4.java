/*
 * Negative-button handler for the login prompt that AvatarClickListener shows; it keeps that
 * listener but only dismisses the dialog.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

class DismissDialogListener4 implements DialogInterface.OnClickListener {

    final AvatarClickListener parent;

    DismissDialogListener4(AvatarClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
