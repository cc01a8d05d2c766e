/*
 * Handles the reply to a feedback submission from FeedbackActivity and logs the raw response
 * first. Code 0 toasts the server remark and closes the feedback screen. Code 116 toasts the
 * remark, opens login and finishes all activities. Any other code leaves the screen open with no
 * message, and errors and cancellations are ignored.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

// 提交反馈
class FeedbackSubmitCallback implements Callback.CommonCallback<String> {
    final FeedbackActivity activity;

    FeedbackSubmitCallback(final FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onSuccess(String result) {
        Log.i("FeedbackActivity", result);
        JSONObject json = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = json.getString("method");
        apiRequest.type = json.getIntValue("result");
        apiRequest.token = json.getString("remark");
        apiRequest.timestamp = json.getLong("timestamp");
        if (apiRequest.type == 0) {
            // 反馈
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            // Finishing only on code 0 keeps the typed feedback on screen for any other result, so
            // the user can send it again.
            activity.finish();
        }
        if(apiRequest.type==116){
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();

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
