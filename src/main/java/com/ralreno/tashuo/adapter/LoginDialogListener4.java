/*
 * Positive-button handler for the login prompt from AvatarClickListener: it dismisses the dialog
 * and starts LoginActivity from the MainAdapter's context, reached through parent.adapter.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

class LoginDialogListener4 implements DialogInterface.OnClickListener {

    final AvatarClickListener parent;

    LoginDialogListener4(AvatarClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(parent.adapter.context, LoginActivity.class);
        parent.adapter.context.startActivity(intent);
    }
}
