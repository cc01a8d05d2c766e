/*
 * Cancel handler for a NoteFragment dialog: clicking only dismisses the dialog and leaves the note
 * as it is.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class NoteCancelListener implements DialogInterface.OnClickListener {
    final NoteFragment fragment;
    NoteCancelListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
