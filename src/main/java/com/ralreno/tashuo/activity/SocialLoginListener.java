/*
 * Second stage of social login. It takes the platform's profile map, reads the avatar, nickname,
 * open id and gender from keys that differ per platform, and passes them to activity.oauthLogin.
 * Every callback first re-enables the three login buttons, whatever the outcome.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class SocialLoginListener implements UMAuthListener {
	final LoginActivity activity;

	SocialLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(SHARE_MEDIA share_media, int action,
			Map<String, String> info) {
		activity.wechatLoginIv.setEnabled(true);
		activity.weiboLoginIv.setEnabled(true);
		activity.qqLoginIv.setEnabled(true);
		// A null map still leaves the buttons enabled but starts no login.
		if (info != null) {
			String portrait = ""; //找到头像
			String nickName = ""; //找到名字
			String openId = "";
			int gender = 0;
			if(share_media == SHARE_MEDIA.WEIXIN) {
				portrait = info.get("headimgurl");
				nickName = info.get("nickname");
				openId = info.get("openid");
				String sex = info.get("sex");
				// A sex of "1" becomes gender 0; any other value, including a missing one, becomes
				// 1.
				gender = "1".equals(sex) ? 0 : 1;
			} else if (share_media == SHARE_MEDIA.SINA) {
                // SINA delivers its profile as a JSON string under "result". Gender is not read
                // for it, so it keeps the default 0.
                JSONObject jsonObject = JSON.parseObject(info.get("result"));
                portrait = jsonObject.getString("profile_image_url");
                nickName = jsonObject.getString("screen_name");
                openId = jsonObject.getString("idstr");
			} else if (share_media == SHARE_MEDIA.QQ) {
				portrait = info.get("profile_image_url");
				nickName = info.get("screen_name");
				openId = info.get("openid");
				// This uses the same scheme as above: "男" gives 0, and any other or absent value
				// gives 1.
				gender = "男".equals(info.get("gender")) ? 0 : 1;
			} else {
				// Any platform other than these three ends here without calling oauthLogin.
				return;
			}

			activity.oauthLogin(portrait, nickName, gender, openId);

		}
	}

	@Override
	public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
		activity.wechatLoginIv.setEnabled(true);
		activity.weiboLoginIv.setEnabled(true);
		activity.qqLoginIv.setEnabled(true);
		Toast.makeText(activity.getApplicationContext(), "get fail",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media, int action) {
		activity.wechatLoginIv.setEnabled(true);
		activity.weiboLoginIv.setEnabled(true);
		activity.qqLoginIv.setEnabled(true);
		Toast.makeText(activity.getApplicationContext(), "get cancel",
				Toast.LENGTH_SHORT).show();
	}
}
