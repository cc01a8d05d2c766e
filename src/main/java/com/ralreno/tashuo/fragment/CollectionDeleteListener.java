/*
 * Positive-button handler for deleting a collection entry: it calls CollectionFragment's static
 * deleteWork with the stored position, then closes the dialog.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class CollectionDeleteListener implements DialogInterface.OnClickListener {
    final CollectionFragment fragment;
    final int position;
    CollectionDeleteListener(CollectionFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        CollectionFragment.deleteWork(fragment, position);
        dialog.dismiss();
    }
}
