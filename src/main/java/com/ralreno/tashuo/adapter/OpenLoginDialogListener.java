/*
 * Dialog button handler created by LikeClickListener2. It dismisses the dialog, then starts
 * LoginActivity from the adapter's context, reached through that owner.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

class OpenLoginDialogListener implements DialogInterface.OnClickListener {
	private final LikeClickListener2 owner;

	OpenLoginDialogListener(LikeClickListener2 owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.adapter.context.startActivity(new Intent().setClass(owner.adapter.context, LoginActivity.class));
	}
}
