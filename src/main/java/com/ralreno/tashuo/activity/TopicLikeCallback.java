/*
 * Handles the reply to a like toggle on TopicActivity. On result 0 it flips the "like" flag kept
 * in the given SharedPreferences between 1 and 0, swaps likeIv's image to match and shows the
 * remark. On 116 it shows the remark and sends the user to LoginActivity. likeIv is re-enabled on
 * every path, so the button is usable again after success, error or cancel.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class TopicLikeCallback implements Callback.CommonCallback<String> {

    final TopicActivity activity;
    final SharedPreferences preferences;

    TopicLikeCallback(TopicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(String result) {
        ApiRequest request = new ApiRequest();
        JSONObject jsonObject = JSON.parseObject(result);
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");

        SharedPreferences.Editor editor = preferences.edit();

        if (request.type == 0) {
            // The stored flag decides the new state, and it reads as 0 when absent. A flag of 1
            // becomes 0 and shows the liked image; any other value becomes 1 and shows the like
            // image.
            if (preferences.getInt("like", 0) == 1) {
                activity.likeIv.setImageResource(R.drawable.liked);
                editor.putInt("like", 0);
                editor.apply();
            }
            else {
                activity.likeIv.setImageResource(R.drawable.like);
                editor.putInt("like", 1);
                editor.apply();
            }
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();

        } if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        activity.likeIv.setEnabled(true);

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        activity.likeIv.setEnabled(true);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        activity.likeIv.setEnabled(true);
    }

    @Override
    public void onFinished() {
        activity.likeIv.setEnabled(true);
    }
}
