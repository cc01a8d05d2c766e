/*
 * Negative-button handler for the discuss login prompt. It only closes the dialog and leaves the
 * user on the list.
 */
package com.ralreno.tashuo.adapter;

import android.content.DialogInterface;

class DismissCustomDialogListener implements DialogInterface.OnClickListener {
	private final DiscussItemClickListener owner;

	DismissCustomDialogListener(DiscussItemClickListener owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
