/*
 * Dialog button listener whose click only closes the dialog, leaving the fragment's list of works
 * as it was.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;

class ProductDismissClickListener implements DialogInterface.OnClickListener {
    final ProductFragment fragment;

    ProductDismissClickListener(ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
