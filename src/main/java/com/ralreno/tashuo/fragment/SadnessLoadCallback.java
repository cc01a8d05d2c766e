/*
 * Parses a page of audio entries into the sadness fragment's items and redraws the list. Each
 * entry is reset to not playing and not loading. The refresh spinner is stopped after a result-0
 * page and again in onFinished, and result 116 sends the user to the login screen.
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
import com.ralreno.tashuo.data.AudioItem;

import org.xutils.common.Callback;

/**
 * Loads audio items into items. When loadMore is false the page replaces the list. When loadMore is
 * true the page is appended.
 */
class SadnessLoadCallback implements Callback.CommonCallback<String> {
    final SadnessFragment fragment;
    final boolean loadMore;
    SadnessLoadCallback(SadnessFragment fragment, boolean loadMore) {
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
        // Only result 0 changes items, and any other result except 116 leaves the list as it was.
        if (request.type == 0) {
            JSONArray jsonArray = object.getJSONArray("data");
           // An empty page with loadMore false returns before clearing, so the current list stays.
           // Stopping the spinner is then left to onFinished.
           if(!loadMore){
               if (jsonArray.size() == 0  ) return ;
               // For example, with 8 entries listed a page of 3 leaves 3 when loadMore is false,
               // or 11 when it is true.
               fragment.items.clear();
           }

            for (int i = 0; i < jsonArray.size(); i++) {
                AudioItem audioItem = new AudioItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                audioItem.name = jsonObject.getString("name");
                audioItem.url = jsonObject.getString("url");
                audioItem.duration = jsonObject.getIntValue("duration");
                audioItem.timestamp = jsonObject.getLong("timestamp");
                // Both flags start false, so a reloaded page never shows an entry as playing or
                // loading.
                audioItem.isPlaying = false;
                audioItem.isLoading = false;
                fragment.items.add(audioItem);
            }
            fragment.refreshLayout.finishRefresh(true);
            // The list is redrawn once, after all entries are added.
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
     * A failed request leaves items unchanged, and onFinished still stops the spinner.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }
    @Override
    public void onCancelled(CancelledException cex) {

    }
    @Override
    public void onFinished() {
        fragment.refreshLayout.finishRefresh(true);
    }
}
