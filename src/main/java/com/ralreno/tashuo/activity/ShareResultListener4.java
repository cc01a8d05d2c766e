/*
 * Share outcome listener for SettingActivity. Each callback logs and toasts the platform, with a
 * success, failure or cancel message.
 */
package com.ralreno.tashuo.activity;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener4 implements UMShareListener {
    final SettingActivity activity;

    ShareResultListener4(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.d("SettingActivity", "platform" + share_media);
        Toast.makeText(activity, share_media + " 分享成功啦", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable t) {
        // On error, the throwable's text is logged instead of the platform. A null t would throw
        // here, before the toast.
        Log.d("SettingActivity", "platform" + t.toString());
        Toast.makeText(activity, share_media + " 分享失败啦", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.d("SettingActivity", "platform" + share_media);
        Toast.makeText(activity, share_media + " 分享取消了", Toast.LENGTH_SHORT)
                .show();
    }
}
