/*
 * Decides where the app goes after the startup request. The reply's "method", "result", "remark"
 * and "timestamp" fields are written into activity.startupData, which this callback shares with
 * SplashActivity. The branch taken depends on startupData.type. On success the nested profile
 * object is copied key by key into the "userinfo" SharedPreferences before MainActivity is
 * started. Every outcome ends in onFinished, which finishes the splash screen.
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

/**
 * Handles the startup request. A result of 0 stores the returned profile and opens MainActivity,
 * and a request error or any other result, such as an expired session (116), opens LoginActivity.
 */
class SplashCallback implements Callback.CommonCallback<String> {

    final SplashActivity activity;

    SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess (String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        activity.startupData.param = jsonObject.getString("method");
        activity.startupData.type = jsonObject.getIntValue("result");
        activity.startupData.token = jsonObject.getString("remark");
        activity.startupData.timestamp = jsonObject.getLong("timestamp");

        if (activity.startupData.type == 0) {
            // The profile sits in a nested object under the UserPreferences.PREF_NAME key, while
            // the token stored below is read from the top level of the reply.
            JSONObject prefJsonObject = jsonObject.getJSONObject(UserPreferences.PREF_NAME);
            UserPreferences info = new UserPreferences ();
            info.state = prefJsonObject.getIntValue(UserPreferences.KEY_CREATE_TIME);
            info.located = prefJsonObject.getIntValue(UserPreferences.KEY_LAST_LOGIN_TIME);

            // The profile goes to the private "userinfo" preferences file. A missing string key is
            // stored as null, and a missing int key is stored as 0 because fastjson's getIntValue
            // maps an absent value to 0.
            SharedPreferences userPrefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor userInfoEditor = userPrefs.edit();
            userInfoEditor.putString(UserPreferences.KEY_TOKEN, jsonObject.getString(UserPreferences.KEY_TOKEN));
            userInfoEditor.putString(UserPreferences.KEY_PHONE,
                    prefJsonObject.getString(UserPreferences.KEY_PHONE));
            userInfoEditor.putString(UserPreferences.KEY_NICK_NAME,
                    prefJsonObject.getString(UserPreferences.KEY_NICK_NAME));
            userInfoEditor.putString(UserPreferences.KEY_NICK_NAME,
                    prefJsonObject.getString(UserPreferences.KEY_NICK_NAME));
            userInfoEditor.putInt(UserPreferences.KEY_GENDER,
                    prefJsonObject.getIntValue(UserPreferences.KEY_GENDER));
            userInfoEditor.putLong(UserPreferences.KEY_USER_ID,
                    prefJsonObject.getLong(UserPreferences.KEY_USER_ID));
            userInfoEditor.putString(UserPreferences.KEY_LOCATED,
                    prefJsonObject.getString(UserPreferences.KEY_LOCATED));
            userInfoEditor.putInt(UserPreferences.KEY_INTEREST,
                    prefJsonObject.getIntValue(UserPreferences.KEY_INTEREST));
            userInfoEditor.putInt(UserPreferences.KEY_FANS,
                    prefJsonObject.getIntValue(UserPreferences.KEY_FANS));
            userInfoEditor.putString(UserPreferences.KEY_SIGN,
                    prefJsonObject.getString(UserPreferences.KEY_SIGN));
            userInfoEditor.putString(UserPreferences.KEY_HEAD,
                    prefJsonObject.getString(UserPreferences.KEY_HEAD));
            userInfoEditor.putString(UserPreferences.KEY_SMALL_HEAD,
                    prefJsonObject.getString(UserPreferences.KEY_SMALL_HEAD));
            userInfoEditor.putInt(UserPreferences.KEY_STATE,
                    prefJsonObject.getIntValue(UserPreferences.KEY_STATE));
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so MainActivity can already read these values when it starts.
            userInfoEditor.apply();

            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
        else {
            // A non-zero result logs the remark, 116 (session expired) also shows it, any of them
            // opens the login screen, and onFinished still closes this screen.
            Log.e("SplashActivity", activity.startupData.token);
            if (activity.startupData.type == 116) {
                Toast.makeText(activity, activity.startupData.token, Toast.LENGTH_SHORT).show();
            }
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The exception is neither logged nor shown; the user just lands on LoginActivity.
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCancelled (Callback.CancelledException cex) {
        // A cancel only logs. onFinished still finishes the splash, and this path starts no next
        // screen.
        Log.e("SplashActivity", cex.toString());
    }

    @Override
    public void onFinished () {
        // Runs after every outcome, so the splash screen does not stay open once the startup
        // request ends.
        activity.finish();
    }
}
