/*
 * Handles the positive button of the login prompt from LikeClickListener: it closes the dialog and
 * then starts LoginActivity from the adapter's context.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

class LoginDialogListener2 implements DialogInterface.OnClickListener {

    final LikeClickListener parent;

    LoginDialogListener2(LikeClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick (DialogInterface dialog,int which){
        dialog.dismiss();
        parent.adapter.context.startActivity(new Intent().setClass(parent.adapter.context, LoginActivity.class));
    }
}
