/*
 * Play/pause toggle for one MainItemAdapter row. A tap shows the global player bar and saves the
 * item's id, url, like flag, theme, content and avatar to the "voiceinfo" preferences. It then
 * flips isplay, moves playingPosition and sends the player service 1 to play or 2 to pause before
 * redrawing the list.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.MainItem;

class PlayClickListener implements View.OnClickListener {
    final MainItemAdapter adapter;
    final MainItem item;
    final int position;
    final MainItemAdapter.ViewHolder holder;

    PlayClickListener(MainItemAdapter adapter, MainItem item, int position, MainItemAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        BaseApplication.playerBarShown = true;
        MainActivity.playControl.setVisibility(View.VISIBLE);

        adapter.voiceEditor.putLong("id", item.id);
        adapter.voiceEditor.putString("url", item.url);
        adapter.voiceEditor.putInt("like", item.like);
        adapter.voiceEditor.putString("theme", item.theme);
        adapter.voiceEditor.putString("content", item.content);
        adapter.voiceEditor.putString("smallHead", item.smallHead);
        adapter.voiceEditor.apply();
        if (item.isplay == true) {
            //正在播放的点击播放则暂停
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;
            holder.broadcastView.setImageResource(R.drawable.broadcast);
            item.isplay = false;

            adapter.sendPlayerCommand(2, item.url, item.like);
            adapter.notifyDataSetChanged();
        } else {
            //没在播放的点击播放,同时上次点击播放的消失
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;
            holder.broadcastView.setImageResource(R.drawable.broadcasting);
            item.isplay = true;
            adapter.sendPlayerCommand(1, item.url, item.like);
            adapter.notifyDataSetChanged();
        }
    }
}
