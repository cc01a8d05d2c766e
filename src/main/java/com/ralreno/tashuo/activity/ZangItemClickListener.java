/*
 * Opens the personal page of the user behind the tapped row of ZangActivity.items, with
 * "type"="Main" and that item's id as "userId". The id is the "userId" field that
 * EventListCallback copied into EventItem.id, so index must still match the list the adapter is
 * showing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.app.ClickListeners;

// 列表点击事件，进入个人主页
class ZangItemClickListener extends ClickListeners.IndexedClickListener {
    final ZangActivity activity;

    ZangItemClickListener(final ZangActivity zangActivity) {
        activity = zangActivity;
    }

    @Override
    public void onItemClick(final int index, final View clickView) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("type", "Main");
        bundle.putLong("userId", activity.items.get(index).id);
        intent.putExtras(bundle);
        activity.startActivity(intent.setClass(activity, PersonalPageActivity.class));

    }
}
