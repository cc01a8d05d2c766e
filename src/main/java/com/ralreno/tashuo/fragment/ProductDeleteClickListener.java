/*
 * Confirm-button listener that asks ProductFragment.deleteWork to delete the work at the position
 * captured when the listener was built, then closes the dialog.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class ProductDeleteClickListener implements DialogInterface.OnClickListener{
    final ProductFragment fragment;
    final int position;

    ProductDeleteClickListener(ProductFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ProductFragment.deleteWork(fragment, position);
        dialogInterface.dismiss();
    }
}
