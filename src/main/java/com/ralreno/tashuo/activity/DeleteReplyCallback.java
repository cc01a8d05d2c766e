/*
 * Handles the server reply to a delete-reply request for one entry of DiscussActivity.comments.
 * The JSON body is read into a throwaway ApiRequest. Code 0 removes the entry locally and redraws
 * the list, and code 116 sends the user to login and closes every activity. The server's "remark"
 * is toasted for every code, 0 and 116 included, while errors and cancellations are ignored.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * 删除回复
 */
class DeleteReplyCallback implements Callback.CommonCallback<String> {
    final DiscussActivity activity;
    final int position;

    /**
     * position is the index in comments at the time the request was sent; it must still point at
     * the same entry when the reply arrives, or a different comment is removed.
     */
    DeleteReplyCallback(final DiscussActivity discussActivity, final int i) {
        activity = discussActivity;
        position = i;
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
            // 删除成功
            activity.comments.remove(position);
            activity.refreshList();
        }
        // This test is separate from the one above, so on code 0 the else branch still runs and
        // shows the remark.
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
    }
}
