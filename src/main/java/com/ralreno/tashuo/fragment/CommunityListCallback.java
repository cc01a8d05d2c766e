/*
 * Parses a community feed response delivered by xUtils and merges it into CommunityFragment's
 * items list. onSuccess reads the envelope's result code. Code 0 turns each element of "data" into
 * a MainItem, replacing or appending according to loadMore, then stops the refresh indicator and
 * redraws through refreshList. Code 116 sends the user to LoginActivity instead, and any other
 * code changes nothing. onFinished also stops the indicator, so it ends whatever the outcome.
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
 * 列表回调
 */
class CommunityListCallback implements Callback.CommonCallback<String> {
    /**
     * When loadMore is false the response replaces items; when true its items are appended to
     * what is already there.
     */
    final CommunityFragment fragment;
    final boolean loadMore;

    CommunityListCallback(CommunityFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(String resultString) {
        // Envelope fields are copied into an ApiRequest as they stand: "method" to param, "result"
        // to type, "remark" to token and "timestamp" to timestamp.
        JSONObject jsonObject = JSON.parseObject(resultString);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");
        if (request.type == 0) {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            if (!loadMore) {
                // On a fresh load an empty page returns before clear(), so the list keeps its old
                // rows instead of going blank. A load-more page is never cleared, and an empty one
                // just redraws.
                if (dataArray.size() == 0) {
                    return;
                }
                fragment.items.clear();
            }
            for (int i = 0; i < dataArray.size(); i++) {
                MainItem item = new MainItem();
                JSONObject json = dataArray.getJSONObject(i);
                // Every row of one page gets the same envelope timestamp as nowtime, next to its
                // own per-item timestamp.
                item.nowtime = request.timestamp;
                item.id = json.getLongValue("id");
                item.userid = json.getLongValue("userId");
                item.nickName = json.getString("nickName");
                item.gender = json.getIntValue("gender");
                item.theme = json.getString("theme");
                item.content = json.getString("content");
                item.url = json.getString("url");
                item.duration = json.getIntValue("duration");
                item.popularity = json.getIntValue("popularity");
                item.state = json.getIntValue("state");
                item.timestamp = json.getLongValue("timestamp");
                item.smallHead = json.getString("smallHead");
                item.like = json.getIntValue("like");
                item.collect = json.getIntValue("collect");
                item.createTime = json.getLongValue("createTime");
                item.publishTime = json.getLongValue("publishTime");
                item.topic = json.getString("topic");
                item.image = json.getString("image");
                item.comments = json.getIntValue("comments");
                // New rows always start not playing, so a fresh load drops any play mark the
                // replaced rows had.
                item.isplay = false;
                fragment.items.add(item);
            }
            fragment.refreshLayout.finishRefresh(true);
            fragment.refreshList();
        }
        // Tested on its own rather than as an else branch. For 116 the "remark" text is shown in
        // the toast, then LoginActivity is started and finishAllActivities runs.
        if (request.type == 116) {
            Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
            fragment.activity.startActivity(new Intent().setClass(fragment.activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
    }

    @Override
    public void onFinished() {
        // xUtils calls this after success, error or cancel, so the pull-to-refresh indicator also
        // stops when the request fails or is cancelled.
        fragment.refreshLayout.finishRefresh(true);
    }
}
