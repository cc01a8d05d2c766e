/*
 * Dialog button handler created by LikeClickListener2. It only dismisses the dialog; nothing else
 * changes.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

class DismissDialogListener5 implements DialogInterface.OnClickListener {
	private final LikeClickListener2 owner;

	DismissDialogListener5(LikeClickListener2 owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
