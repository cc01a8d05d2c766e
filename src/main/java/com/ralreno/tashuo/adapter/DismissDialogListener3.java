/*
 * Negative-button handler for the sign-in prompt raised by an avatar tap; pressing it only closes
 * the dialog and nothing else changes.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

/**
 * 描述：不登陆的Dialog监听
 */

class DismissDialogListener3 implements DialogInterface.OnClickListener {

    MainHeadClickListener owner;

    DismissDialogListener3(MainHeadClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
