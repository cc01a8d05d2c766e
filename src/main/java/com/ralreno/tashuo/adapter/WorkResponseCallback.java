/*
 * Handles the reply to CommentAdapter.loadWork. On result 0 it builds the work from the response
 * and opens SaidDetailActivity. On result 116 it shows the remark, opens LoginActivity and calls
 * finishAllActivities. The signed-in user's own work is passed as a WorkItem and anyone else's as
 * a MainItem copy. Other result codes, errors and cancellations lead to no action.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.activity.SaidDetailActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;

import org.xutils.common.Callback;

class WorkResponseCallback implements Callback.CommonCallback<String> {

    final CommentAdapter adapter;

    WorkResponseCallback(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject obj = JSON.parseObject(s);
        // ApiRequest holds the top-level fields: method goes into param, result into type, remark
        // into token and timestamp into timestamp.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = obj.getString("method");
        apiRequest.type = obj.getIntValue("result");
        apiRequest.token = obj.getString("remark");
        apiRequest.timestamp = obj.getLong("timestamp");

        if (apiRequest.type == 0) {
            WorkItem workItem = new WorkItem();

            JSONObject workObj = obj.getJSONObject("work");

            // A work whose state is 3 only raises the work_delected toast and stops here, before
            // any screen opens.
            if (workObj.getIntValue("state") == 3) {
                Toast.makeText(adapter.context, R.string.work_delected, Toast.LENGTH_SHORT).show();
                return;
            }

            workItem.id = workObj.getLongValue("id");
            workItem.userId = workObj.getLongValue("userId");
            workItem.theme = workObj.getString("theme");
            workItem.content = workObj.getString("content");
            workItem.url = workObj.getString("url");
            workItem.popularity = workObj.getIntValue("popularity");
            workItem.timestamp = workObj.getLongValue("timestamp");
            // nowtime takes the top-level server timestamp, which is the reference time that
            // MainAdapter passes with publishTime to AccountUtils.formatTime.
            workItem.nowtime = apiRequest.timestamp;
            workItem.createTime = workObj.getLongValue("createTime");
            workItem.publishTime = workObj.getLongValue("publishTime");
            workItem.image = workObj.getString("image");
            workItem.nickName = workObj.getString("nickName");
            workItem.smallHead = workObj.getString("smallHead");
            workItem.isplay = false;
            workItem.like = workObj.getIntValue("like");
            workItem.comments = workObj.getIntValue("comments");

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // The owner check compares against the user id in CommentAdapter.prefs, which getView
            // has set by the time a work row can be tapped.
            if (workItem.userId == adapter.prefs.getLong(UserPreferences.KEY_USER_ID, 0)) {

                // Own work is sent with activity note, iswork true and the WorkItem under
                // workitem.
                intent.putExtra("activity", "note");
                intent.putExtra("iswork", true);

                bundle.putSerializable("workitem", workItem);
            } else {

                // gender, duration, state and collect are copied from workItem, but this method
                // never sets them from the response, so they carry whatever WorkItem holds after
                // construction.
                MainItem mainItem = new MainItem();
                mainItem.id = workItem.id;
                mainItem.userid = workItem.userId;
                mainItem.nickName = workItem.nickName;
                mainItem.gender = workItem.gender;
                mainItem.theme = workItem.theme;
                mainItem.content = workItem.content;
                mainItem.url = workItem.url;
                mainItem.duration = workItem.duration;
                mainItem.popularity = workItem.popularity;
                mainItem.state = workItem.state;
                mainItem.timestamp = workItem.timestamp;
                mainItem.nowtime = apiRequest.timestamp;
                mainItem.smallHead = workItem.smallHead;
                mainItem.like = workItem.like;
                mainItem.collect = workItem.collect;
                mainItem.createTime = workItem.createTime;
                mainItem.publishTime = workItem.publishTime;
                mainItem.image = workItem.image;
                mainItem.comments = workItem.comments;
                mainItem.isplay = false;

                intent.putExtra("activity", "Community");
                bundle.putSerializable("mainItem", mainItem);
            }

            intent.putExtras(bundle);
            intent.setClass(adapter.context, SaidDetailActivity.class);
            adapter.context.startActivity(intent);
        }

        // session no longer valid: back to login
        if (apiRequest.type == 116) {
            // The toast text is the response's remark, stored in apiRequest.token.
            Toast.makeText(adapter.context, apiRequest.token, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    /**
     * A failed request ends here without a toast or navigation, and so does a cancelled one below.
     */
    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
