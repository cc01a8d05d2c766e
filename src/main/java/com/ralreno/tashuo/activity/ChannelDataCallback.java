/*
 * Parses a channel-list JSON reply for ChannelActivity. The reply's method, result, remark and
 * timestamp fields are first copied into an ApiRequest. Result 0 turns each element of the data
 * array into a MainItem, adds it to the activity's mainItems and refreshes the adapter. Result 116
 * shows the remark, opens LoginActivity and finishes all activities through BaseApplication.
 * onFinished ends both the refresh and the load-more states of refreshLayout, so the indicators
 * stop whether the request succeeded or failed.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.MainItem;

import org.xutils.common.Callback;

class ChannelDataCallback implements Callback.CommonCallback<String> {
    final ChannelActivity activity;

    ChannelDataCallback(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = jsonObject.getString("method");
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.timestamp = jsonObject.getLong("timestamp");

        if (apiRequest.type == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Items are appended to mainItems rather than replacing it, so any entries already in
            // the list stay.
            for (int i = 0; i < jsonArray.size(); i++) {
                MainItem item = new MainItem();
                JSONObject object = jsonArray.getJSONObject(i);
                // Every item in one reply gets the same reply-level timestamp as nowtime.
                item.nowtime = apiRequest.timestamp;
                // getIntValue and getLongValue give 0 for a missing key and getString gives null,
                // so absent fields become 0 or null instead of failing.
                item.id = object.getLongValue("id");
                item.userid = object.getIntValue("userId");
                item.nickName = object.getString("nickName");
                item.gender = object.getIntValue("gender");
                item.theme = object.getString("theme");
                item.content = object.getString("content");
                item.url = object.getString("url");
                item.duration = object.getIntValue("duration");
                item.popularity = object.getIntValue("popularity");
                item.state = object.getIntValue("state");
                item.timestamp = object.getLongValue("timestamp");
                item.smallHead = object.getString("smallHead");
                item.like = object.getIntValue("like");
                item.collect = object.getIntValue("collect");
                item.createTime = object.getLongValue("createTime");
                item.publishTime = object.getLongValue("publishTime");
                item.topic = object.getString("topic");
                item.image = object.getString("image");
                item.comments = object.getIntValue("comments");

                // New items start in the not-playing state.
                item.isplay = false;
                activity.mainItems.add(item);
            }

            activity.refreshLayout.finishRefresh(true);
            activity.refreshAdapter();
        }

        // This is checked separately from result 0. Any other result code does nothing here beyond
        // what onFinished does.
        if (apiRequest.type == 116) {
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
        activity.refreshLayout.finishRefresh(true);
        activity.refreshLayout.finishLoadMore(true);
    }
}
