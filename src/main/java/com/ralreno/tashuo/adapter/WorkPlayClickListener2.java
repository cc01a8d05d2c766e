/*
 * Handles the play icon on a work row. It shows the shared player bar and saves the track details
 * to the "voiceinfo" preferences. It then marks the clicked row as playing or not and starts
 * PlayerService with the matching message code.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.MainItem;

class WorkPlayClickListener2 implements View.OnClickListener {
	private final WorkListAdapter adapter;
	private final MainItem item;
	private final int position;
	private final WorkListAdapter.WorkItemHolder holder;


	WorkPlayClickListener2(WorkListAdapter adapter, MainItem item, int position, WorkListAdapter.WorkItemHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// Static members shared across screens; MainActivity.playControl must already exist when a
		// row is tapped.
		BaseApplication.playerBarShown = true;
		MainActivity.playControl.setVisibility(View.VISIBLE);
		// Saved before the service starts, so anything reading "voiceinfo" afterwards sees this
		// track.
		SharedPreferences.Editor voiceEditor = adapter.context.getSharedPreferences("voiceinfo", Context.MODE_PRIVATE).edit();
		voiceEditor.putLong("id", item.id);
		voiceEditor.putString("url", item.url);
		voiceEditor.putInt("like", item.like);
		voiceEditor.putString("smallHead", item.smallHead);
		voiceEditor.putString("theme", item.theme);
		voiceEditor.apply();
		if (item.isplay) {
			// Clears the old playing row first. If that row is this one, the assignment below sets
			// its final state.
			adapter.items.get(adapter.playingPosition).isplay = false;
			adapter.playingPosition = position;
			holder.broadcastIv.setImageResource(R.drawable.broadcast);
			item.isplay = false;
			// Refreshes the list so the previously playing row's icon, which is drawn from isplay,
			// also updates.
			adapter.notifyDataSetChanged();
			adapter.startPlayerService(2, item.url, item.like);
		} else {
			// For example, if row 2 is playing and row 5 is tapped, row 2 is cleared,
			// playingPosition becomes 5, row 5 shows broadcasting and the service gets MSG 1.
			adapter.items.get(adapter.playingPosition).isplay = false;
			adapter.playingPosition = position;
			holder.broadcastIv.setImageResource(R.drawable.broadcasting);
			item.isplay = true;
			adapter.notifyDataSetChanged();
			adapter.startPlayerService(1, item.url, item.like);
		}
	}
}
