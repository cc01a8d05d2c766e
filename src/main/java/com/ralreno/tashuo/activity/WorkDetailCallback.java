/*
 * Handles the reply to a work-detail request and opens SaidDetailActivity for that work. On result
 * 0 the "work" owner id is compared with the signed-in user's stored id. Someone else's work is
 * copied into a MainItem and sent as "mainItem" with activity "Community". The user's own work
 * becomes a WorkItem sent as "workitem" with activity "note" and iswork true. Other results,
 * errors and cancellation open nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;

import org.xutils.common.Callback;

class WorkDetailCallback implements Callback.CommonCallback<String> {

    final MainActivity activity;

    WorkDetailCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject jsonObject = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");

        if (request.type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            JSONObject jobj = jsonObject.getJSONObject("work");
            // The int userId is widened to long and compared with the stored KEY_USER_ID, which
            // defaults to 0. With a stored id of 42, userId 42 takes the WorkItem branch and
            // userId 7 takes the MainItem branch. If no id is stored, any nonzero userId counts as
            // another user's work.
            if (jobj.getIntValue("userId") != activity.userPrefs.getLong(UserPreferences.KEY_USER_ID, 0)) {
                MainItem item = new MainItem();
                // Fields are copied one by one. getIntValue and getLongValue yield 0 for a missing
                // key, while getString yields null.
                item.id = jobj.getLongValue("id");
                item.userid = jobj.getIntValue("userId");
                item.nickName = jobj.getString("nickName");
                item.gender = jobj.getIntValue("gender");
                item.theme = jobj.getString("theme");
                item.content = jobj.getString("content");
                item.url = jobj.getString("url");
                item.duration = jobj.getIntValue("duration");
                item.popularity = jobj.getIntValue("popularity");
                item.state = jobj.getIntValue("state");
                item.timestamp = jobj.getLongValue("timestamp");
                item.smallHead = jobj.getString("smallHead");
                item.like = jobj.getIntValue("like");
                item.collect = jobj.getIntValue("collect");
                item.createTime = jobj.getLongValue("createTime");
                item.publishTime = jobj.getLongValue("publishTime");
                item.topic = jobj.getString("topic");
                item.image = jobj.getString("image");
                item.comments = jobj.getIntValue("comments");
                // isplay is set before the item is serialized into the bundle, so the detail
                // screen receives it already true.
                item.isplay = true;
                intent.putExtra("activity", "Community");
                bundle.putSerializable("mainItem", item);
                intent.putExtras(bundle);
                activity.startActivity(intent.setClass(activity, SaidDetailActivity.class));
                // Calling overridePendingTransition right after startActivity applies the bottom
                // slide animations to this transition.
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bootom);
            } else {
                WorkItem item = new WorkItem();
                item.id = jobj.getLongValue("id");
                // The same fields are copied as in the other branch, except that the owner id goes
                // into WorkItem.userId rather than MainItem.userid.
                item.userId = jobj.getIntValue("userId");
                item.nickName = jobj.getString("nickName");
                item.gender = jobj.getIntValue("gender");
                item.theme = jobj.getString("theme");
                item.content = jobj.getString("content");
                item.url = jobj.getString("url");
                item.duration = jobj.getIntValue("duration");
                item.popularity = jobj.getIntValue("popularity");
                item.state = jobj.getIntValue("state");
                item.timestamp = jobj.getLongValue("timestamp");
                item.smallHead = jobj.getString("smallHead");
                item.like = jobj.getIntValue("like");
                item.collect = jobj.getIntValue("collect");
                item.createTime = jobj.getLongValue("createTime");
                item.publishTime = jobj.getLongValue("publishTime");
                item.topic = jobj.getString("topic");
                item.image = jobj.getString("image");
                item.comments = jobj.getIntValue("comments");
                item.isplay = true;
                intent.putExtra("activity", "note");
                intent.putExtra("iswork", true);
                bundle.putSerializable("workitem", item);
                intent.putExtras(bundle);
                activity.startActivity(intent.setClass(activity, SaidDetailActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bootom);
            }
        }
        if (request.type == 116) {
            return;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
