/*
 * Handles a tap on a row's avatar. Without a saved login token it shows a dialog that offers
 * LoginActivity or dismissal. With a token it opens PersonalPageActivity for the row's user, with
 * the type "MySpaceFragment" when that user is the signed-in one and "Main" otherwise.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;

class UserPageClickListener implements View.OnClickListener {
    final MainItemAdapter adapter;
    final int position;

    UserPageClickListener(MainItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A missing token reads as the "" default, so it counts as logged out.
        if(adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);
            builder.setMessage(adapter.context.getString(R.string.turntologin));
            //positon 对话框中位置按钮
            builder.setPositiveButton(R.string.i_said, new LoginDialogListener(this));
            builder.setNegativeButton(R.string.listern_first, new DismissDialogListener(this));
            builder.create().show();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A missing stored user id reads as 0, which matches only a row whose userid is 0.
            if (adapter.items.get(position).userid == adapter.userPrefs.getLong(UserPreferences.KEY_USER_ID, 0L)) {
                bundle.putString("type", "MySpaceFragment");
                bundle.putLong("userId", adapter.items.get(position).userid);
            } else {
                bundle.putString("type", "Main");
                bundle.putLong("userId", adapter.items.get(position).userid);
            }
            intent.putExtras(bundle);
            adapter.context.startActivity(intent.setClass(adapter.context, PersonalPageActivity.class));
        }
    }
}
