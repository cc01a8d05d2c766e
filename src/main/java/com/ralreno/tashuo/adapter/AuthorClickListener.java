/*
 * Opens PersonalPageActivity for the author of a comment row tapped in CommentAdapter, and marks
 * whether that author is the signed-in user. It reads the user id from the adapter's prefs, which
 * CommentAdapter sets only while binding a data row.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.data.FeedItem;
import com.ralreno.tashuo.data.UserPreferences;

class AuthorClickListener implements View.OnClickListener {

    final FeedItem item;
    final CommentAdapter adapter;

    AuthorClickListener(CommentAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // A match with the stored user id (0 when none is saved) sends type MySpaceFragment with
        // that id, and any other id opens the page in Main mode.
        if (item.id == adapter.prefs.getLong(UserPreferences.KEY_USER_ID, 0)) {
            bundle.putString("type", "MySpaceFragment");

            bundle.putLong("userId", adapter.prefs.getLong(UserPreferences.KEY_USER_ID, 0));
        } else {
            bundle.putString("type", "Main");
            bundle.putLong("userId", item.id);
        }

        intent.putExtras(bundle);
        intent.setClass(adapter.context, PersonalPageActivity.class);
        adapter.context.startActivity(intent);
    }
}
