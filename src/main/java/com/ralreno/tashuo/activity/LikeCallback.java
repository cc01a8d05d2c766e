/*
 * Handles the server reply to a like toggle. It parses the JSON envelope, then flips the stored
 * "like" flag and the like icon on success. When the server answers 116, it sends the user to the
 * login screen. The static MainActivity.likeIv is re-enabled in every callback, whatever the
 * outcome.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class LikeCallback implements Callback.CommonCallback<String> {

    final MainActivity activity;
    final ScaleAnimation animation;
    final SharedPreferences preferences;

    LikeCallback(MainActivity mainActivity, SharedPreferences sharedPreferences, ScaleAnimation scaleAnimation) {
        activity = mainActivity;
        preferences = sharedPreferences;
        animation = scaleAnimation;
    }

    @Override
    public void onSuccess(String s) {
        // The server's remark is kept in request.token, and that text is what the toasts below
        // display.
        JSONObject jsonObject = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");
        SharedPreferences.Editor editor = preferences.edit();
        if (request.type == 0) {
            MainActivity.likeIv.setAnimation(animation);
            // The flag alternates between 0 and 1. A stored 1 shows the liked drawable and writes
            // 0; anything else, including a missing key, shows the like drawable and writes 1.
            // apply saves asynchronously.
            if (preferences.getInt("like", 0) == 1) {
                MainActivity.likeIv.setImageResource(R.drawable.liked);
                editor.putInt("like", 0);
                editor.apply();
            } else {
                MainActivity.likeIv.setImageResource(R.drawable.like);
                editor.putInt("like", 1);
                editor.apply();
            }
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
        }
        // Result 116 shows the server's remark, starts LoginActivity, then calls
        // finishAllActivities on the application instance.
        if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        MainActivity.likeIv.setEnabled(true);
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        MainActivity.likeIv.setEnabled(true);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        MainActivity.likeIv.setEnabled(true);
    }

    @Override
    public void onFinished() {
        MainActivity.likeIv.setEnabled(true);
    }
}
