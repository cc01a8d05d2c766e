/*
 * Reports the outcome of a social share on SaidDetailActivity as a short toast saying, in Chinese,
 * that the share succeeded, failed or was cancelled, each prefixed with the platform name. Only
 * success is also logged, and the error's Throwable is not shown.
 */
package com.ralreno.tashuo.activity;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener3 implements UMShareListener {

    final SaidDetailActivity activity;

    ShareResultListener3(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

        Log.d("plat", "platform" + platform);

        Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
    }

}
