/*
 * Handles the play button of a music row. For a cached file it toggles playback: an item not
 * playing becomes the only one flagged and MusicService gets code 1, while a playing item is
 * cleared and MusicService gets code 2. For an uncached file it starts a download when none is
 * running, or else shows a wait toast.
 */
package com.ralreno.tashuo.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ralreno.tashuo.R;

import java.io.File;

class PlayButtonClickListener implements View.OnClickListener {

    final int position;
    final MusicListAdapter adapter;
    final MusicListAdapter.MusicItemViewHolder holder;

    PlayButtonClickListener(MusicListAdapter adapter, int position, MusicListAdapter.MusicItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.playing = true;
        String musicPath = adapter.items.get(position).url.replace("http://203.0.113.12", "").replace("http://www.voiceapp.example", "");
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash"+musicPath);
        if (file.exists()) {
            if (!adapter.items.get(position).isPlaying) {
                // The previous item is cleared before this one is flagged, so at most one item has
                // isPlaying set.
                adapter.items.get(adapter.playingPosition).isPlaying = false;
                adapter.playingPosition = position;
                adapter.items.get(position).isPlaying = true;
                holder.playButton.setImageResource(R.drawable.broadcasting);
                adapter.startMusicService(1, Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash"+musicPath);
                adapter.notifyDataSetChanged();
            } else {
                // Here playingPosition normally already equals position, so both lines clear the
                // same item and no item stays flagged.
                adapter.items.get(adapter.playingPosition).isPlaying = false;
                adapter.playingPosition = position;
                adapter.items.get(position).isPlaying = false;
                holder.playButton.setImageResource(R.drawable.play_downed);
                adapter.startMusicService(2, Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash/"+musicPath);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter.downloadingCount < 1) {
                holder.playButton.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // This is set before downloadMusic because that method marks
                // items.get(downloadingPosition) as loading.
                adapter.downloadingPosition = position;
                adapter.downloadMusic(adapter.context, holder.progressBar, holder.playButton, adapter.items.get(position).url);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(adapter.context, R.string.download_wait, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
