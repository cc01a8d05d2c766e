/*
 * Reacts to a tap on a feed row's avatar in MainItemAdapter2. With no stored token it shows a
 * sign-in prompt whose buttons are LoginDialogListener3 and DismissDialogListener3. With a token,
 * it opens PersonalPageActivity for the row's author and marks whether that author is the
 * signed-in user.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;

/**
 * 描述：主页 head click listener
 */

class MainHeadClickListener implements View.OnClickListener {

    MainItemAdapter2 adapter;
    final int position;

    MainHeadClickListener(MainItemAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A missing token counts as signed out because the default is the empty string.
        String token = adapter.userInfoPrefs.getString(UserPreferences.KEY_TOKEN, "");
        if ( token.equals("") ) {
            CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);
            builder.setMessage(adapter.context.getString(R.string.turntologin));
            builder.setPositiveButton(R.string.i_said, new LoginDialogListener3(this));
            builder.setNegativeButton(R.string.listern_first, new DismissDialogListener3(this));
            builder.create().show();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The author id is compared with the stored user id, which defaults to 0 when none is
            // saved. A match sends type MySpaceFragment, otherwise Main, and both carry the author
            // id as userId.
            if (adapter.items.get(position).userid == adapter.userInfoPrefs.getLong(UserPreferences.KEY_USER_ID, 0)) {
                bundle.putString("type", "MySpaceFragment");
                bundle.putLong("userId",adapter.items.get(position).userid);
            } else {
                bundle.putString("type", "Main");
                bundle.putLong("userId", adapter.items.get(position).userid);
            }
            intent.putExtras(bundle);
            adapter.context.startActivity(intent.setClass(adapter.context, PersonalPageActivity.class));
        }
    }
}
