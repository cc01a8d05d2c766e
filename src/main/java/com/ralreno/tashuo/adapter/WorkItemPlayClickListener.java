/*
 * Handles a tap on a work row's play icon. It shows the global player bar and saves the item's id,
 * url and like count, plus the user's smallHead from userinfo, to voiceinfo preferences. It then
 * clears the adapter's previously selected row, records this position, flips the item's isplay
 * flag and icon, sends PlayerService msg 1 or 2 with the item's like value, and redraws the list.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.WorkItem;

class WorkItemPlayClickListener implements View.OnClickListener {
    final WorkItemAdapter adapter;
    final WorkItem item;
    final int position;
    final WorkItemAdapter.WorkItemViewHolder holder;

    WorkItemPlayClickListener(WorkItemAdapter adapter, WorkItem workItem, int position, WorkItemAdapter.WorkItemViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = workItem;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        BaseApplication.playerBarShown = true;
        MainActivity.playControl.setVisibility(View.VISIBLE);

        SharedPreferences sp = adapter.context.getSharedPreferences("voiceinfo",Context.MODE_PRIVATE);
        // smallHead is copied from the userinfo preferences, not from the item. If that key is
        // absent, an empty string is stored.
        SharedPreferences userSp = adapter.context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("id", item.id);
        editor.putString("url",item.url);
        editor.putInt("like",item.like);
        editor.putString("smallHead",userSp.getString("smallHead",""));
        editor.apply();
        if(item.isplay){
            // The old selection is cleared through the list while the tapped row is changed
            // through item. In the else branch the tapped item is set to playing after this clear,
            // so tapping it again still plays.
            adapter.items.get(adapter.selectedPosition).isplay = false;//当前对象
            adapter.selectedPosition = position;//当前的position
            holder.broadcastIcon.setImageResource(R.drawable.broadcast);
            item.isplay = false;
            adapter.playMusic(2, item.url,item.like);
            adapter.notifyDataSetChanged();
        }else {
            adapter.items.get(adapter.selectedPosition).isplay = false;//当前对象
            adapter.selectedPosition = position;//当前的position
            holder.broadcastIcon.setImageResource(R.drawable.broadcasting);
            item.isplay = true;
            adapter.playMusic(1, item.url,item.like);
            adapter.notifyDataSetChanged();
        }

    }
}
