/*
 * Closes the login prompt that LikeClickListener shows, leaving the like undone.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final LikeClickListener parent;

    DismissDialogListener2(LikeClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick (DialogInterface dialog,int which){
        dialog.dismiss();
    }
}
