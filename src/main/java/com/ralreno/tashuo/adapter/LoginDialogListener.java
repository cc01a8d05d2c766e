package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

/**
 * Positive button of the login prompt. It closes the dialog, then opens LoginActivity.
 */
class LoginDialogListener implements DialogInterface.OnClickListener {
    final UserPageClickListener parent;

    LoginDialogListener(UserPageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.adapter.context.startActivity(new Intent().setClass(parent.adapter.context, LoginActivity.class));
    }
}
