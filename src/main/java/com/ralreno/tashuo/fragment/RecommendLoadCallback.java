/*
 * Parses a page of the recommended feed into the recommend fragment's items and redraws the list.
 * The refresh spinner is stopped after a result-0 page and again in onFinished. Result 116 sends
 * the user to the login screen.
 */
package com.ralreno.tashuo.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.MainItem;

import org.xutils.common.Callback;

/**
 * Loads the recommended feed into items. When loadMore is false the page replaces the list. When
 * loadMore is true the page is appended.
 */
class RecommendLoadCallback implements Callback.CommonCallback<String> {
    final RecommendFragment fragment;
    /**
     * The field is final, so a refresh and a load-more each need their own callback instance.
     */
    final boolean loadMore;
    RecommendLoadCallback(RecommendFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }
    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = object.getString("method");
        request.type = object.getIntValue("result");
        request.token = object.getString("remark");
        request.timestamp = object.getLong("timestamp");
        // Only result 0 changes items, and any other result except 116 leaves the feed as it was.
        if (request.type == 0) {
            JSONArray jsonArray = object.getJSONArray("data");
            // An empty page with loadMore false returns before clearing, so the old items stay.
            // That return also skips finishRefresh and refreshList, and the spinner is left for
            // onFinished to stop.
            if (!loadMore){
                if (jsonArray.size() == 0  ) return ;
                // With 10 items listed and a page of 4, clearing here leaves exactly those 4 after
                // the loop, while loadMore true would give 14.
                fragment.items.clear();
            }
            // With loadMore true, items are appended after the existing ones without any duplicate
            // check.
            for (int i = 0; i < jsonArray.size(); i++) {
                MainItem item = new MainItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every item of the page shares nowtime, the server timestamp of this reply.
                item.nowtime = request.timestamp;
                item.id = jsonObject.getLongValue("id");
                item.userid = jsonObject.getLongValue("userId");
                item.nickName = jsonObject.getString("nickName");
                item.gender = jsonObject.getIntValue("gender");
                item.theme = jsonObject.getString("theme");
                item.content = jsonObject.getString("content");
                item.url = jsonObject.getString("url");
                item.duration = jsonObject.getIntValue("duration");
                item.popularity = jsonObject.getIntValue("popularity");
                item.state = jsonObject.getIntValue("state");
                item.timestamp = jsonObject.getLongValue("timestamp");
                item.smallHead = jsonObject.getString("smallHead");
                item.like = jsonObject.getIntValue("like");
                item.collect = jsonObject.getIntValue("collect");
                item.createTime = jsonObject.getLongValue("createTime");
                item.publishTime = jsonObject.getLongValue("publishTime");
                // Unlike the collection loader, this one also reads topic for each item.
                item.topic = jsonObject.getString("topic");
                item.image = jsonObject.getString("image");
                item.comments = jsonObject.getIntValue("comments");
                item.isplay = false;
                fragment.items.add(item);
            }
            fragment.refreshLayout.finishRefresh(true);
            // The list is redrawn once, after the whole page is in items.
            fragment.refreshList();
        }
        // Result 116 shows the remark, opens LoginActivity and then finishes every activity
        // through the application.
        if (request.type == 116) {
            Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
            fragment.activity.startActivity(new Intent().setClass(fragment.activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    /**
     * A failed request leaves items unchanged, and onFinished still stops the refresh spinner.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Runs after every outcome, so the refresh spinner stops even when onSuccess returned
        // early on an empty refresh page.
        fragment.refreshLayout.finishRefresh(true);
    }
}
