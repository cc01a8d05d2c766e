/*
 * Handles a tap on a personal-page row's play icon. It shows the global player bar and saves the
 * row's id, url, theme, content and smallHead to the adapter's voiceinfo preferences. It then
 * toggles playback: the previously selected row's isPlay is cleared, this row becomes
 * selectedPosition, its flag and icon flip, PlayerService gets msg 1 to play or 2 to stop, and the
 * list redraws.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.app.BaseApplication;

class PersonalPageClickListener implements View.OnClickListener {
    final PersonalPageAdapter adapter;
    final int position;
    final PersonalPageAdapter.PersonalPageViewHolder holder;

    PersonalPageClickListener(PersonalPageAdapter adapter, int position, PersonalPageAdapter.PersonalPageViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        BaseApplication.playerBarShown = true;
        MainActivity.playControl.setVisibility(View.VISIBLE);
        // Writes go through the adapter's shared editor.
        adapter.editor.putLong("id", adapter.items.get(position).id);
        adapter.editor.putString("url",adapter.items.get(position).url);
        adapter.editor.putString("theme",adapter.items.get(position).theme);
        adapter.editor.putString("content",adapter.items.get(position).content);
        adapter.editor.putString("smallHead",adapter.items.get(position).smallHead);
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        adapter.editor.apply();
        if(adapter.items.get(position).isPlay){
            // The old selection is cleared first, so a previously playing row shows the idle icon
            // after the redraw. If it is the same row, the else branch sets the flag again below.
            adapter.items.get(adapter.selectedPosition).isPlay = false;//当前对象
            adapter.selectedPosition = position;//当前的position
            holder.playIcon.setImageResource(R.drawable.broadcast);
            adapter.items.get(position).isPlay = false;
            adapter.playMusic(2, adapter.items.get(position).url,0);
            adapter.notifyDataSetChanged();
        }else {
            adapter.items.get(adapter.selectedPosition).isPlay = false;//当前对象
            adapter.selectedPosition = position;//当前的position
            holder.playIcon.setImageResource(R.drawable.broadcasting);
            adapter.items.get(position).isPlay = true;
            adapter.playMusic(1, adapter.items.get(position).url,0);
            adapter.notifyDataSetChanged();
        }
    }
}
