/*
 * Handles the xUtils download of an update package for MainActivity. onStarted removes an old copy
 * at the fixed external path, onSuccess hands over to installApk, and onError shows a
 * network-error toast. The cancel, finish, waiting and loading hooks do nothing.
 */
package com.ralreno.tashuo.activity;

import android.os.Environment;
import android.widget.Toast;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.FileUtils;

import java.io.File;

import org.xutils.common.Callback;

class ApkDownloadCallback implements Callback.ProgressCallback<File> {
    final MainActivity activity;

    ApkDownloadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(File result) {
        // installApk takes no argument, so the downloaded File result is not passed on.
        activity.installApk();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        // Remove an earlier downloaded package before the new download
        String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/tashuo/tashuo.apk";
        File file = new File(downloadPath);
        if (file.exists())
            FileUtils.deleteFile(downloadPath);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }
}
