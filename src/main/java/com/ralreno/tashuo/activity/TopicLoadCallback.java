/*
 * Turns one page of topic posts into MainItem rows on TopicActivity. The reply header is read into
 * an ApiRequest. On result 0, each element of "data" is copied field by field into a MainItem and
 * appended to activity.mainItems, and then the adapter is refreshed. Result 116 shows the remark
 * and returns to LoginActivity; other codes, errors and cancels show nothing. onFinished closes
 * the refresh animation on every outcome.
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

class TopicLoadCallback implements Callback.CommonCallback<String> {

    final TopicActivity activity;

    TopicLoadCallback(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess (String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");

        if (request.type == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Rows are only appended, because this callback never clears mainItems. An empty
            // "data" array adds nothing but still refreshes the adapter.
            for (int i = 0; i < jsonArray.size(); i++) {
                MainItem item = new MainItem ();
                JSONObject object = jsonArray.getJSONObject(i);
                // nowtime is the server's reply timestamp, shared by every row of the page. It is
                // separate from the row's own timestamp, createTime and publishTime.
                item.nowtime = request.timestamp;
                // getLongValue and getIntValue give 0 for absent fields, so a missing id or count
                // reads as 0 instead of failing.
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
                // Each new row starts in the not-playing state.
                item.isplay = false;
                activity.mainItems.add(item);
            }
            activity.refreshLayout.finishRefresh(true);
            activity.refreshAdapter();
        }
        if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            BaseApplication.getApplicationInstance().finishAllActivities();
        }

    }

    @Override
    public void onError (Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled (Callback.CancelledException cex) {
    }

    @Override
    public void onFinished () {
        activity.refreshLayout.finishRefresh(true);
    }
}
