/*
 * Reports the outcome of a share with a short toast. Success, failure and cancellation each show
 * the platform value as text, followed by a Chinese message meaning shared, failed or cancelled.
 * The Throwable passed to onError is not shown.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {

    final MainActivity activity;

    ShareResultListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(activity, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(activity, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(activity, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
