/*
 * Toggles playback for a MainAdapter row. It shows the player bar, saves the item to voicePrefs,
 * and sends play or pause to PlayerService through sendPlayerCommand. It also moves
 * playingPosition to this row, clears isplay on the row that held that position, and then redraws
 * the list.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.MainItem;

class PlayClickListener2 implements View.OnClickListener {

    final MainItem item;
    final MainAdapter.MainViewHolder holder;
    final MainAdapter adapter;
    final int position;

    PlayClickListener2(MainAdapter adapter, MainItem item, int position, MainAdapter.MainViewHolder holder) {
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
        // apply() updates the prefs in memory at once and writes them to disk in the background;
        // getView reads id back to mark this row.
        adapter.voiceEditor.apply();

        // command 2 pauses, command 1 plays
        if (item.isplay) {
            // When this row is the one playing, clearing the old position also clears this item,
            // so no row stays marked and command 2 pauses playback.
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;

            holder.broadcastView.setImageResource(R.drawable.broadcast);
            item.isplay = false;
            adapter.sendPlayerCommand(2, item.url, item.like);
            adapter.notifyDataSetChanged();
        } else {
            // Tapping row 5 while row 3 plays sets row 3's isplay to false, playingPosition to 5
            // and row 5's isplay to true, then sends command 1; notifyDataSetChanged redraws row 3
            // with the idle icon.
            adapter.items.get(adapter.playingPosition).isplay = false;
            adapter.playingPosition = position;

            holder.broadcastView.setImageResource(R.drawable.broadcasting);
            item.isplay = true;
            adapter.sendPlayerCommand(1, item.url, item.like);
            adapter.notifyDataSetChanged();
        }
    }
}
