/*
 * Dialog button handler that only closes the dialog; UserPageClickListener uses it as the negative
 * choice of the login prompt.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final UserPageClickListener parent;

    DismissDialogListener(UserPageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
