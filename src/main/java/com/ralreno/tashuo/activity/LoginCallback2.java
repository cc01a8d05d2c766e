/*
 * Handles the login reply by copying the JSON envelope into the activity's userData. On result 0
 * it saves the returned token and profile fields to the "userinfo" preferences, then opens
 * MainActivity and finishes the login screen. Any other result shows and logs the server remark.
 * Transport errors and cancellations are only logged, and onFinished dismisses the activity's
 * progress HUD.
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

class LoginCallback2 implements Callback.CommonCallback<String> {

    final LoginActivity activity;

    LoginCallback2(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject jsonObject = JSON.parseObject(s);
        activity.userData.param = jsonObject.getString("method");
        activity.userData.type = jsonObject.getIntValue("result");
        activity.userData.token = jsonObject.getString("remark");
        activity.userData.timestamp = jsonObject.getLong("timestamp");

        if (activity.userData.type == 0) {
            // The profile fields are read from a nested object stored under the key
            // UserPreferences.PREF_NAME, while the token is taken from the top level of the reply.
            JSONObject o = jsonObject.getJSONObject(UserPreferences.PREF_NAME);
            UserPreferences userData = new UserPreferences();
            userData.state = o.getIntValue(UserPreferences.KEY_CREATE_TIME);
            userData.located = o.getIntValue(UserPreferences.KEY_LAST_LOGIN_TIME);
            SharedPreferences.Editor editor = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
            editor.putString(UserPreferences.KEY_TOKEN, jsonObject.getString(UserPreferences.KEY_TOKEN));
            editor.putString(UserPreferences.KEY_PHONE, o.getString(UserPreferences.KEY_PHONE));
            editor.putString(UserPreferences.KEY_NICK_NAME, o.getString(UserPreferences.KEY_NICK_NAME));
            editor.putInt(UserPreferences.KEY_GENDER, o.getIntValue(UserPreferences.KEY_GENDER));
            editor.putLong(UserPreferences.KEY_USER_ID, o.getLong(UserPreferences.KEY_USER_ID));
            editor.putInt(UserPreferences.KEY_STATE, o.getIntValue(UserPreferences.KEY_STATE));
            editor.putString(UserPreferences.KEY_SIGN, o.getString(UserPreferences.KEY_SIGN));
            editor.putString(UserPreferences.KEY_LOCATED, o.getString(UserPreferences.KEY_LOCATED));
            editor.putInt(UserPreferences.KEY_INTEREST, o.getIntValue(UserPreferences.KEY_INTEREST));
            editor.putInt(UserPreferences.KEY_FANS, o.getIntValue(UserPreferences.KEY_FANS));
            editor.putString(UserPreferences.KEY_HEAD, o.getString(UserPreferences.KEY_HEAD));
            editor.putString(UserPreferences.KEY_SMALL_HEAD, o.getString(UserPreferences.KEY_SMALL_HEAD));
            // commit writes synchronously, so every profile value is saved before MainActivity is
            // started on the next line.
            editor.commit();
            activity.startActivity(new Intent().setClass(activity, MainActivity.class));
            // Finishing LoginActivity removes it from the back stack, so Back from MainActivity
            // does not lead back to the login form.
            activity.finish();
        } else {
            Toast.makeText(activity, activity.userData.token, Toast.LENGTH_SHORT).show();
            Log.e("LoginActivity", activity.userData.token);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        Log.e("LoginActivity", throwable.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        Log.e("LoginActivity", e.toString());
    }

    @Override
    public void onFinished() {
        Log.i("LoginActivity", "finish");
        // xUtils runs onFinished after the success, error or cancel callback, so the HUD is
        // dismissed on each of those paths.
        activity.hudForPost.dismiss();
    }
}
