/*
 * Handles the server reply to a phone-binding request made from BindPhoneActivity. The JSON body
 * is copied into the activity's verifyInfo, and the result code then picks the outcome. On 0, the
 * phone number given at construction is saved to the shared preferences and the activity closes.
 * On 116, the user is sent to LoginActivity. Any other code only shows the server's remark. Error,
 * cancel and finish do nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;

class BindPhoneCallback implements Callback.CommonCallback<String> {

	final BindPhoneActivity activity;
	final SharedPreferences preferences;
	final String phone;

	BindPhoneCallback(BindPhoneActivity activity,
			SharedPreferences preferences, String phone) {
		this.activity = activity;
		this.preferences = preferences;
		this.phone = phone;
	}
	@Override
	public void onSuccess(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		// The JSON keys map to differently named fields: "method" goes to param, "result" to type
		// and "remark" to token. Every branch below shows token as the toast text.
		activity.verifyInfo.param = jsonObject.getString("method");
		activity.verifyInfo.type = jsonObject.getIntValue("result");
		activity.verifyInfo.token = jsonObject.getString("remark");
		activity.verifyInfo.timestamp = jsonObject.getLong("timestamp");
		if (activity.verifyInfo.type == 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(UserPreferences.KEY_PHONE, phone);
			// apply() writes in the background, so finish() can follow at once without waiting for
			// the disk.
			editor.apply();
			Toast.makeText(activity, activity.verifyInfo.token, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (activity.verifyInfo.type == 116) {
			Toast.makeText(activity, activity.verifyInfo.token, Toast.LENGTH_SHORT).show();
			// The bind activity is not finished here, so it stays on the back stack under
			// LoginActivity.
			activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
		} else {
			Toast.makeText(activity, activity.verifyInfo.token, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {

	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}

	@Override
	public void onFinished() {

	}
}
