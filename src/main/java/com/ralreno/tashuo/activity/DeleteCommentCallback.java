package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * 删除评论
 */
class DeleteCommentCallback implements Callback.CommonCallback<String> {
    final XiaowoDiscussActivity activity;
    final int position;
    boolean deleted;

    DeleteCommentCallback(final XiaowoDiscussActivity xiaowoDiscussActivity, final int i) {
        activity = xiaowoDiscussActivity;
        position = i;
    }

    /**
     * 116 shows the remark, opens login and finishes all activities.
     * Every other code, 0 included, shows the remark as a toast.
     */
    @Override
    public void onSuccess(String result) {
        JSONObject json = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = json.getString("method");
        apiRequest.type = json.getIntValue("result");
        apiRequest.token = json.getString("remark");
        apiRequest.timestamp = json.getLong("timestamp");
        deleted = apiRequest.type == 0;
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

    /**
     * This runs on every outcome; the entry at position is removed locally only once the server
     * has deleted it (result 0).
     */
    @Override
    public void onFinished() {
        if (deleted) {
            activity.comments.remove(position);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
