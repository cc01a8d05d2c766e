/*
 * Parses an audio list response for FunnyMusicFragment into its dataList. Result code 0 maps each
 * element of "data" to an AudioItem. The list is cleared first on a fresh load and appended to
 * when loadMore is set, then the refresh indicator stops and refreshAdapter redraws. Code 116
 * shows the remark, opens LoginActivity and finishes all activities, and any other code leaves the
 * list alone. onFinished stops the indicator whatever the outcome.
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
 * 列表回调
 */
class FunnyMusicCallback implements Callback.CommonCallback<String> {
    final FunnyMusicFragment fragment;
    /**
     * When loadMore is false the response replaces dataList; when true its items are appended.
     */
    final boolean loadMore;

    FunnyMusicCallback(FunnyMusicFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(String resultString) {
        // The result code lands in request.type and the remark text in request.token; these two
        // and "data" drive the branches below.
        JSONObject jsonObject = JSON.parseObject(resultString);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");
        if (request.type == 0) {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            if (!loadMore) {
                // An empty fresh page returns before dataList is cleared, so the screen keeps its
                // previous rows. An empty load-more page adds nothing and just redraws.
                if (dataArray.size() == 0) {
                    return;
                }
                fragment.dataList.clear();
            }
            for (int i = 0; i < dataArray.size(); i++) {
                AudioItem audioItem = new AudioItem();
                JSONObject jsonObj = dataArray.getJSONObject(i);
                audioItem.name = jsonObj.getString("name");
                audioItem.url = jsonObj.getString("url");
                audioItem.duration = jsonObj.getIntValue("duration");
                audioItem.timestamp = jsonObj.getLong("timestamp");
                // Each parsed row starts idle, not playing and not loading, whatever state earlier
                // rows were in.
                audioItem.isPlaying = false;
                audioItem.isLoading = false;
                fragment.dataList.add(audioItem);
            }
            fragment.refreshLayout.finishRefresh(true);
            fragment.refreshAdapter();
        }
        // Independent of the code-0 branch. For 116 the remark is shown as a toast, then
        // LoginActivity is opened and finishAllActivities is called.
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
        // Called by xUtils after success, error or cancel, so the indicator stops even though
        // onError and onCancelled have empty bodies.
        fragment.refreshLayout.finishRefresh(true);
    }
}
