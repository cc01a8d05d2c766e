/*
 * Toggles playback for one feed row. A click records the row's post in the voiceinfo preferences,
 * moves the adapter's playingPosition to this row and flips the item's isplay. It then sends
 * PlayerService 10 if the item was idle or 11 if it was playing, and refreshes the list so every
 * row redraws its play icon.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.TopicActivity;
import com.ralreno.tashuo.data.MainItem;

class MainPlayClickListener implements View.OnClickListener {

    MainItemAdapter2 adapter;
    final MainItem item;
    final int position;
    final MainItemAdapter2.MainViewHolder holder;

    MainPlayClickListener(MainItemAdapter2 adapter,MainItem item, int position, MainItemAdapter2.MainViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Shows TopicActivity's static play control layout, which must already exist when a row is
        // tapped.
        TopicActivity.playControlLayout.setVisibility(View.VISIBLE);

        // getView reads the id key back to highlight the playing row.
        adapter.voiceInfoEditor.putLong("id", item.id);
        adapter.voiceInfoEditor.putString("url", item.url);
        adapter.voiceInfoEditor.putInt("like", item.like);
        adapter.voiceInfoEditor.putString("theme", item.theme);
        adapter.voiceInfoEditor.putString("content", item.content);
        adapter.voiceInfoEditor.putString("smallHead", item.smallHead);
        adapter.voiceInfoEditor.apply();
        if (item.isplay == true) {
            // The old entry is cleared before the clicked one is set, so when both are the same
            // row the new state wins. notifyDataSetChanged then redraws the previously playing row
            // with the idle icon.
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;
            holder.broadcastView.setImageResource(R.drawable.broadcast);
            item.isplay = false;
            adapter.playMusic(11, item.url, item.like);

            adapter.notifyDataSetChanged();
        } else {
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;
            holder.broadcastView.setImageResource(R.drawable.broadcasting);
            item.isplay = true;
            adapter.playMusic(10, item.url, item.like);
            adapter.notifyDataSetChanged();
        }
    }
}
