/*
 * Fetches one work for ZangActivity and opens it in SaidDetailActivity. On code 0 the "work"
 * object is read, and a state of 3 only toasts that the work was deleted. Any other state builds a
 * WorkItem and passes it as a Serializable extra along with "activity"="note" and "iswork"=true.
 * Code 116 toasts the remark, opens login and finishes all activities, and other codes show
 * nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;

import org.xutils.common.Callback;

/**
 * 获取作品详情
 */
class WorkDetailCallback3 implements Callback.CommonCallback<String> {
    final ZangActivity activity;

    WorkDetailCallback3(final ZangActivity zangActivity) {
        activity = zangActivity;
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
            // 获取成功
            WorkItem workItem = new WorkItem();
            JSONObject work=json.getJSONObject("work");
            int state=work.getIntValue("state");
            if(state==3) {//作品已被删除
                Toast.makeText(activity, R.string.work_delected, Toast.LENGTH_SHORT).show();
            }else {
                workItem.id = work.getLongValue("id");
                workItem.theme = work.getString("theme");
                workItem.content = work.getString("content");
                workItem.url = work.getString("url");
                workItem.popularity = work.getIntValue("popularity");
                workItem.timestamp = work.getLongValue("timestamp");
                workItem.createTime = work.getLongValue("createTime");
                workItem.publishTime = work.getLongValue("publishTime");
                workItem.image = work.getString("image");
                // Nickname and avatar come from the current user's saved preferences, not from the
                // response, with "" when they are missing.
                workItem.nickName = activity.preferences.getString(UserPreferences.KEY_NICK_NAME, "");
                workItem.smallHead = activity.preferences.getString(UserPreferences.KEY_SMALL_HEAD, "");
                // The item always starts not playing and with like set to 0, whatever the server
                // holds.
                workItem.isplay = false;
                workItem.like = 0;
                workItem.comments = work.getIntValue("comments");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtra("activity", "note");
                intent.putExtra("iswork", true);
                bundle.putSerializable("workitem", workItem);
                intent.putExtras(bundle);
                // The receiving screen reads the work from the "workitem" key, so the key must
                // match there.
                activity.startActivity(intent.setClass(activity, SaidDetailActivity.class));
            }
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
