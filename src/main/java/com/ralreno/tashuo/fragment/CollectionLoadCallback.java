/*
 * Parses a page of collected items from the server and loads it into the collection fragment's
 * items, replacing or extending the list as loadMore says. A result of 0 fills the list, stops
 * both spinners and redraws it. A result of 116 sends the user to the login screen. Spinners are
 * also stopped in onError and in onFinished.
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
 * Loads collected items. loadMore must not be null, because it is unboxed at the loadMore test.
 */
class CollectionLoadCallback implements Callback.CommonCallback<String> {
    final CollectionFragment fragment;
    final Boolean loadMore;
    CollectionLoadCallback(CollectionFragment fragment, Boolean loadMore) {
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
        // Only result 0 touches the list, and any other result except 116 leaves items as they
        // were.
        if (request.type == 0) {
            JSONArray jsonArray = object.getJSONArray("data");
            // With loadMore false, the old list is cleared even when the new page is empty. An
            // empty reply therefore leaves the list empty.
            if (!loadMore) {
                if (fragment.items.size() != 0) {
                    fragment.items.clear();
                }
            }
            // With loadMore true, the page is appended after existing items.
            for (int i = 0; i < jsonArray.size(); i++) {
                MainItem item = new MainItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getLongValue and getIntValue give 0 for a missing key, while getString gives
                // null, so absent fields become 0 or null instead of failing.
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
                item.image = jsonObject.getString("image");
                item.comments = jsonObject.getIntValue("comments");
                // Every item of the page gets the same nowtime, the server timestamp of this
                // reply, not the device clock.
                item.nowtime = request.timestamp;
                item.isplay = false;
                // With 20 items already listed, a page of 10 makes 30 when loadMore is true, or 10
                // when it is false.
                fragment.items.add(item);
            }
            fragment.refreshLayout.finishRefresh(true);
            fragment.refreshLayout.finishLoadMore(true);
            // The list is redrawn once per page, after all of its items are added.
            fragment.refreshList();
        }
        // Result 116 shows the server's remark, opens LoginActivity and then asks the application
        // to finish every open activity.
        if (request.type == 116) {
            Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
            fragment.activity.startActivity(new Intent().setClass(fragment.activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A failed request stops both spinners but keeps the current items.
        fragment.refreshLayout.finishRefresh(true);
        fragment.refreshLayout.finishLoadMore(true);
    }
    @Override
    public void onCancelled(CancelledException cex) {

    }
    @Override
    public void onFinished() {
        // Runs after success, error or cancel alike, so the spinners stop even on a cancel or an
        // unhandled result.
        fragment.refreshLayout.finishRefresh(true);
        fragment.refreshLayout.finishLoadMore(true);
    }
}
