/*
 * Negative-button handler for the sign-in prompt raised by a like tap; it only closes the dialog
 * and leaves the like state untouched.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

/**
 * 描述：不登陆
 */

class LikeDismissDialogListener implements DialogInterface.OnClickListener {

    MainLikeClickListener owner;

    LikeDismissDialogListener(MainLikeClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
