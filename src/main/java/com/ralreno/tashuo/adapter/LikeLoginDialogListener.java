/*
 * Positive-button handler for the sign-in prompt raised when a like tap finds no token. It closes
 * the dialog, then opens LoginActivity using the context of the adapter behind the owning
 * listener.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

/**
 * 描述：点赞
 */

class LikeLoginDialogListener implements DialogInterface.OnClickListener {

    MainLikeClickListener owner;

    LikeLoginDialogListener(MainLikeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.adapter.context.startActivity(new Intent().setClass(owner.adapter.context, LoginActivity.class));
    }

}
