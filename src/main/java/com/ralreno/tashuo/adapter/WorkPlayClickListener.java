/*
 * Toggles playback for one work row. It sets the application's player bar flag, shows
 * MainActivity's play control, stores the item in the voiceinfo preferences, and moves
 * playingPosition. It then flips isplay, sends PlayerService 1 to start an idle row or 2 for a
 * playing one, and refreshes the list.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.WorkItem;

class WorkPlayClickListener implements View.OnClickListener {

    WorkItemAdapter2 adapter;
    final WorkItem item;
    final int position;
    final WorkItemAdapter2.WorkViewHolder holder;

    WorkPlayClickListener(WorkItemAdapter2 adapter, WorkItem item, int position, WorkItemAdapter2.WorkViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BaseApplication.playerBarShown = true;

        // MainActivity's static play control must already exist when a row is tapped.
        MainActivity.playControl.setVisibility(View.VISIBLE);
        // A new editor on the voiceinfo store is opened on each click. The content key is not
        // written here, so it keeps whatever was stored before.
        SharedPreferences voiceInfoPrefs = adapter.context.getSharedPreferences("voiceinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor voiceInfoEditor = voiceInfoPrefs.edit();//记录当前播放的语音信息
        voiceInfoEditor.putLong("id", item.id);
        voiceInfoEditor.putString("url", item.url);
        voiceInfoEditor.putInt("like", item.like);
        voiceInfoEditor.putString("theme", item.theme);
        voiceInfoEditor.putString("smallHead", item.smallHead);
        voiceInfoEditor.apply();

        if (item.isplay == true) {
            // Clearing the previous entry first means that tapping the row that is already
            // recorded still ends in the toggled state.
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;
            holder.broadcastView.setImageResource(R.drawable.broadcast);
            item.isplay = false;
            adapter.playMusic(2, item.url, item.like);
            adapter.notifyDataSetChanged();
        } else {
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;
            holder.broadcastView.setImageResource(R.drawable.broadcasting);
            item.isplay = true;
            // In this branch the list refreshes before the service starts, while the stop branch
            // sends the command first.
            adapter.notifyDataSetChanged();
            adapter.playMusic(1, item.url, item.like);
        }
    }
}
