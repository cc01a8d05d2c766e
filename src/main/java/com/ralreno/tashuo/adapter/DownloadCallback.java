/*
 * Receives the progress and outcome of one audio download started by
 * MusicListAdapter.downloadMusic and shows them in the row's progress bar and play button.
 * onStarted raises the adapter's shared downloadingCount. onFinished lowers it, clears the item's
 * isLoading flag and resets downloadingPosition to -1, so together they bracket the download the
 * click listeners gate on. A successful download starts playback only when nothing is currently
 * playing.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.servers.MusicService;

import java.io.File;

class DownloadCallback implements org.xutils.common.Callback.ProgressCallback<File> {

    final String relativePath;
    final ImageView playButton;
    final Context context;
    final ProgressBar progressBar;
    final MusicListAdapter adapter;

    DownloadCallback(MusicListAdapter adapter, String relativePath, ImageView playButton, Context context, ProgressBar progressBar) {
        this.adapter = adapter;
        this.relativePath = relativePath;
        this.playButton = playButton;
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        Log.i("MyVoiceFragment", "start");
        adapter.downloadingCount++;
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Both longs are cast to int and set in the same units; e.g. total 4000000 and current
        // 1000000 show the bar a quarter full.
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
    }

    @Override
    public void onSuccess(File file) {
        // With no player yet, or one that is not playing, the new file plays at once and takes the
        // isPlaying flag from the playingPosition item. If something is already playing, the file
        // is only kept in the cache.
        if (MusicService.mediaPlayer == null) {
            adapter.startMusicService(12, Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash/"+ relativePath);
            adapter.items.get(adapter.playingPosition).isPlaying = false;
            adapter.playingPosition = adapter.downloadingPosition;
            adapter.items.get(adapter.downloadingPosition).isPlaying = true;
            playButton.setImageResource(R.drawable.broadcasting);
            adapter.notifyDataSetChanged();
        } else if (!MusicService.mediaPlayer.isPlaying()) {
            adapter.startMusicService(12, Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash/"+ relativePath);
            adapter.items.get(adapter.playingPosition).isPlaying = false;
            adapter.playingPosition = adapter.downloadingPosition;
            adapter.items.get(adapter.downloadingPosition).isPlaying = true;
            playButton.setImageResource(R.drawable.broadcasting);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {
        progressBar.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.play_downed);
        // This reads downloadingPosition before resetting it to -1, so it must still name the item
        // that started this download.
        adapter.items.get(adapter.downloadingPosition).isLoading = false;
        adapter.downloadingPosition = -1;
        adapter.downloadingCount--;
    }
}
