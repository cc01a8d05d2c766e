/*
 * Reports the outcome of a share through the Umeng social library as a short toast on
 * TopicActivity. Each message starts with the SHARE_MEDIA value's string form, followed by fixed
 * Chinese text for success, failure or cancel. The throwable passed on failure is not shown.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class TopicShareListener implements UMShareListener {

    final TopicActivity activity;

    TopicShareListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(activity, share_media + " 分享成功啦",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(activity,share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(activity,share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
