/*
 * Handles the server reply after a comment is posted from XiaowoDiscussActivity. Code 0 clears the
 * input and the local comment list and reloads the comments, and code 116 sends the user to login
 * and closes all activities. The remark is toasted for every code. onFinished then closes the
 * input panel whatever the outcome, error and cancel included.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * 发送评论
 */
class DiscussSendCallback2 implements Callback.CommonCallback<String> {
    final XiaowoDiscussActivity activity;

    DiscussSendCallback2(final XiaowoDiscussActivity xiaowoDiscussActivity) {
        activity = xiaowoDiscussActivity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject json = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = json.getString("method");
        apiRequest.type = json.getIntValue("result");
        apiRequest.token = json.getString("remark");
        apiRequest.timestamp = json.getLong("timestamp");
        if(apiRequest.type == 0){
            // 评论成功
            activity.commentInput.setText("");
            // The list is emptied before loadComments(false), so the reload refills it from
            // scratch rather than appending a second copy.
            activity.comments.clear();
            activity.loadComments(false);
        }
        // Separate from the code 0 test, so a successful post also reaches the else branch and
        // toasts the remark.
        if(apiRequest.type==116){
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();

        }else{
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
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
        // Runs for success, failure and cancellation alike, so a failed post still loses the typed
        // text.
        activity.commentInput.setText("");
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the input's window token, so commentInput must still be
        // attached when this runs.
        inputMethodManager.hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
        activity.bottomLayout.setVisibility(View.GONE);
        activity.discussBg.setVisibility(View.GONE);
    }
}
