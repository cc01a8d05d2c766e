/*
 * Handles a tap on a comment's avatar. With no stored token it offers a login dialog. With a token
 * it opens PersonalPageActivity, and marks the page as the user's own when the commenter's id
 * matches the stored user id.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.data.CommentItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;

class DiscussItemClickListener implements View.OnClickListener {
	/**
	 * Package-visible so the dialog listeners can reach the adapter's context through this owner.
	 */
	final DiscussListAdapter adapter;
	final CommentItem item;

	DiscussItemClickListener(DiscussListAdapter adapter, CommentItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// An absent token reads as "" and counts as logged out.
		if ("".equals(adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, ""))) {
			CustomDialog.Builder loginDialog = new CustomDialog.Builder(adapter.context);
			loginDialog.setMessage(R.string.turntologin);
			loginDialog.setPositiveButton(R.string.i_said, new CustomDialogLoginListener(this));
			loginDialog.setNegativeButton(R.string.listern_first, new DismissCustomDialogListener(this));
			loginDialog.create().show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// The stored id defaults to 0 when absent, so a replyId of 0 also takes this branch.
			// For example, replyId 42 with stored id 42 sends type "MySpaceFragment" with userId
			// 42.
			if (item.replyId == adapter.userPrefs.getLong(UserPreferences.KEY_USER_ID, 0)) {
				bundle.putString("type", "MySpaceFragment");
				bundle.putLong("userId", adapter.userPrefs.getLong(UserPreferences.KEY_USER_ID, 0));
			} else {
				bundle.putString("type", "Main");
				bundle.putLong("userId", item.replyId);
			}
			intent.putExtras(bundle);
			adapter.context.startActivity(intent.setClass(adapter.context, PersonalPageActivity.class));
		}
	}
}
