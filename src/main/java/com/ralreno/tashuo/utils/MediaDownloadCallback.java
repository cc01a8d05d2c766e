/*
 * Download callback that logs byte progress and, on success, asks the media scanner to index one
 * file so that media apps can see it.
 */
package com.ralreno.tashuo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.xutils.common.Callback;

final class MediaDownloadCallback implements Callback.ProgressCallback<File> {

    final Context context;

    MediaDownloadCallback(Context mContext) {
        context = mContext;
    }

    @Override
    public void onSuccess(File file) {
        // The path is fixed under external storage rather than taken from the file argument, so
        // only a download saved at exactly that path gets scanned.
        MediaScannerConnection.scanFile(context,
                new String[]{Environment.getExternalStorageDirectory().getPath() + "/tashuo/round_progressbar.mp3"},
                null, null);
    }

    @Override
    public void onError(Throwable throwable, boolean b) {}

    @Override
    public void onCancelled(Callback.CancelledException e) {}

    @Override
    public void onFinished() {}

    @Override
    public void onWaiting() {}

    @Override
    public void onStarted() {}

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        Log.i("MyVoiceFragment", "current:" + current + "|  total:" + total);
    }
}
