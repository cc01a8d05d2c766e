/*
 * Positive-button handler for the sign-in prompt raised when an avatar tap finds no token. It
 * closes the dialog, then opens LoginActivity with the context of the owning listener's adapter.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

/**
 * 描述：跳转到登陆的Dialog监听
 */

class LoginDialogListener3 implements DialogInterface.OnClickListener {

    MainHeadClickListener owner;

    LoginDialogListener3(MainHeadClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.adapter.context.startActivity(new Intent().setClass(owner.adapter.context, LoginActivity.class));
    }

}
