/*
 * Dialog button listener whose click only closes the dialog it came from, leaving the collection
 * list and the server untouched.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class CollectionDismissClickListener implements DialogInterface.OnClickListener {
    final CollectionFragment fragment;
    CollectionDismissClickListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
