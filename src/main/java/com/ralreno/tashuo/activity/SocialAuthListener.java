/*
 * First stage of social login for LoginActivity. Once authorization completes, it asks the same
 * platform for the user's profile and passes activity.shareAuthListener to receive the result. On
 * error or cancel, it re-enables the three login buttons and shows a toast.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class SocialAuthListener implements UMAuthListener {
	final LoginActivity activity;

	SocialAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(SHARE_MEDIA share_media, int action,
			Map<String, String> map) {
		Toast.makeText(activity.getApplicationContext(), "Authorize succeed",
				Toast.LENGTH_SHORT).show();
		// The login buttons are not re-enabled on this path; they stay as they are while the
		// profile request runs.
		activity.shareApi.getPlatformInfo(activity, share_media,
				activity.shareAuthListener);
	}

	@Override
	public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
		activity.wechatLoginIv.setEnabled(true);
		activity.weiboLoginIv.setEnabled(true);
		activity.qqLoginIv.setEnabled(true);
		Toast.makeText(activity.getApplicationContext(), "Authorize fail",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media, int action) {
		activity.wechatLoginIv.setEnabled(true);
		activity.weiboLoginIv.setEnabled(true);
		activity.qqLoginIv.setEnabled(true);
		Toast.makeText(activity.getApplicationContext(), "Authorize cancel",
				Toast.LENGTH_SHORT).show();
	}
}
