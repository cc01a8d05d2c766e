/*
 * Confirm handler for deleting a note: it asks NoteFragment to delete the item at the stored
 * position, then closes the dialog; a fast double click returns early, so no second delete is sent
 * and the dialog stays open.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

import com.ralreno.tashuo.utils.AccountUtils;

class NoteDeleteListener implements DialogInterface.OnClickListener {
    final NoteFragment fragment;
    final int position;
    NoteDeleteListener(NoteFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (AccountUtils.isFastDoubleClick()) {
            return;
        }
        NoteFragment.deleteWork(fragment, position);
        dialog.dismiss();
    }
}
