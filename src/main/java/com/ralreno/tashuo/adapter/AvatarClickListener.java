/*
 * Handles taps on a row's avatar in MainAdapter. With no saved token it asks the user to log in,
 * and otherwise it opens PersonalPageActivity for the row's author. The position is captured when
 * the row is bound and looked up in adapter.items when the click happens.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;

class AvatarClickListener implements View.OnClickListener {

    final int position;
    final MainAdapter adapter;

    AvatarClickListener(MainAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A missing token and an empty one both read as "" here, so either one shows the login
        // prompt with LoginDialogListener4 and DismissDialogListener4 on its buttons.
        if ("".equals(adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, ""))) {
            CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);
            builder.setMessage(adapter.context.getString(R.string.turntologin));
            builder.setPositiveButton(R.string.i_said, new LoginDialogListener4(this));
            builder.setNegativeButton(R.string.listern_first, new DismissDialogListener4(this));
            builder.create().show();
        } else {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            // Both branches pass the row's userid, and only the type differs: MySpaceFragment for
            // the signed-in user and Main for anyone else.
            if (adapter.items.get(position).userid == adapter.userPrefs.getLong(UserPreferences.KEY_USER_ID, 0)) {
                bundle.putString("type", "MySpaceFragment");
                bundle.putLong("userId", adapter.items.get(position).userid);
            } else {
                bundle.putString("type", "Main");
                bundle.putLong("userId", adapter.items.get(position).userid);
            }

            intent.putExtras(bundle);
            intent.setClass(adapter.context, PersonalPageActivity.class);
            adapter.context.startActivity(intent);
        }
    }
}
