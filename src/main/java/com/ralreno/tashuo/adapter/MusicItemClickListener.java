/*
 * Handles a tap on a music row's content area. If the track is already in the local cache, its
 * name, local path and duration are set as result 11 on the adapter's activity, which then
 * finishes. Otherwise a download starts, unless one is already running, in which case a toast asks
 * the user to wait.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ralreno.tashuo.R;

import java.io.File;

class MusicItemClickListener implements View.OnClickListener {

    final int position;
    final MusicListAdapter adapter;
    final MusicListAdapter.MusicItemViewHolder holder;

    MusicItemClickListener(MusicListAdapter adapter, int position, MusicListAdapter.MusicItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Removing either host prefix leaves the URL's path, which is appended to the cache
        // folder. The same mapping in MusicListAdapter and PlayButtonClickListener must match, or
        // cached files will not be found.
        String musicPath = adapter.items.get(position).url.replace("http://203.0.113.12", "").replace("http://www.voiceapp.example", "");
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash"+musicPath);
        if (file.exists()) {
            Intent data = new Intent();
            data.putExtra("title", adapter.items.get(position).name);
            data.putExtra("url", Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash"+musicPath);
            data.putExtra("duration", adapter.items.get(position).duration);
            ((Activity) adapter.context).setResult(11, data);
            ((Activity) adapter.context).finish();
        } else {
            if (adapter.downloadingCount < 1) {
                holder.playButton.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // This must be set before downloadMusic, which marks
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
