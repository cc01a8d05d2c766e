/*
 * Processes the login reply for LoginActivity. The top-level JSON fields go into
 * activity.userData. On result 0, the nested user object and the top-level token are written to
 * the "userinfo" shared preferences, and control passes to MainActivity while LoginActivity
 * finishes. Any other result shows and logs the server's remark. Network error, cancel and finish
 * are only logged.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;

class LoginCallback implements Callback.CommonCallback<String> {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		activity.userData.param = jsonObject.getString("method");
		activity.userData.type = jsonObject.getIntValue("result");
		activity.userData.token = jsonObject.getString("remark");
		activity.userData.timestamp = jsonObject.getLong("timestamp");
		if (activity.userData.type == 0) {
			// A result of 0 needs the reply to carry the user object under this key, because every
			// profile field below is read from it.
			JSONObject userObject = jsonObject
					.getJSONObject(UserPreferences.PREF_NAME);
			UserPreferences userPreferences = new UserPreferences();
			userPreferences.state = userObject
					.getIntValue(UserPreferences.KEY_CREATE_TIME);
			userPreferences.located = userObject
					.getIntValue(UserPreferences.KEY_LAST_LOGIN_TIME);
			SharedPreferences preferences = activity
					.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The token is the one value taken from the top level of the reply rather than from
			// the user object.
			editor.putString(UserPreferences.KEY_TOKEN,
					jsonObject.getString(UserPreferences.KEY_TOKEN));

			editor.putString(UserPreferences.KEY_NICK_NAME,
					userObject.getString(UserPreferences.KEY_NICK_NAME));
			editor.putInt(UserPreferences.KEY_GENDER,
					userObject.getIntValue(UserPreferences.KEY_GENDER));
			editor.putString(UserPreferences.KEY_LOCATED,
					userObject.getString(UserPreferences.KEY_LOCATED));
			editor.putInt(UserPreferences.KEY_INTEREST,
					userObject.getIntValue(UserPreferences.KEY_INTEREST));
			editor.putInt(UserPreferences.KEY_FANS,
					userObject.getIntValue(UserPreferences.KEY_FANS));
			// getLong returns a boxed Long that putLong unboxes, so the user object must contain
			// the user id.
			editor.putLong(UserPreferences.KEY_USER_ID,
					userObject.getLong(UserPreferences.KEY_USER_ID));
			Log.i("LoginActivity", "" + userObject.getLong(UserPreferences.KEY_USER_ID));
			editor.putInt(UserPreferences.KEY_STATE,
					userObject.getIntValue(UserPreferences.KEY_STATE));
			editor.putString(UserPreferences.KEY_SMALL_HEAD,
					userObject.getString(UserPreferences.KEY_SMALL_HEAD));
			// commit() blocks until the profile is written, so it is stored before MainActivity is
			// started.
			editor.commit();
			activity.startActivity(new Intent().setClass(activity,
					MainActivity.class));
			activity.finish();
		} else {
			Toast.makeText(activity, activity.userData.token,
					Toast.LENGTH_SHORT).show();
			// The same remark text goes to both the toast and the error log.
			Log.e("LoginActivity", activity.userData.token);
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Log.e("LoginActivity", ex.toString());
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		Log.e("LoginActivity", cex.toString());
	}

	@Override
	public void onFinished() {
		Log.e("LoginActivity", "finish");
	}
}
