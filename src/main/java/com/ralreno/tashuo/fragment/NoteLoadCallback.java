/*
 * Parses a page of the user's notes and appends it to the note fragment's workItems, then stops
 * both spinners and redraws the list. There is no replace mode here: each result-0 page is added
 * after the existing entries, and this callback never clears workItems. Result 116 sends the user
 * to the login screen.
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
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;

import org.xutils.common.Callback;

class NoteLoadCallback implements Callback.CommonCallback<String> {
    final NoteFragment fragment;
    NoteLoadCallback(NoteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = object.getString("method");
        request.type = object.getIntValue("result");
        request.token = object.getString("remark");
        request.timestamp = object.getLong("timestamp");
        // Any result other than 0 or 116 changes nothing here, and onFinished still stops the
        // spinners.
        if (request.type == 0) {
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                WorkItem item = new WorkItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.id = jsonObject.getLongValue("id");
                item.theme = jsonObject.getString("theme");
                item.content = jsonObject.getString("content");
                // channel and topic are read for notes, but comments and like are not set by this
                // callback.
                item.channel = jsonObject.getString("channel");
                item.url = jsonObject.getString("url");
                item.popularity = jsonObject.getIntValue("popularity");
                item.timestamp = jsonObject.getLongValue("timestamp");
                item.createTime = jsonObject.getLongValue("createTime");
                item.publishTime = jsonObject.getLongValue("createTime");
                item.image = jsonObject.getString("image");
                item.topic = jsonObject.getString("topic");
                // nowtime is the reply's server timestamp, shared by every note of the page.
                item.nowtime = request.timestamp;
                // Author name and head image come from the stored user preferences, not the reply,
                // and default to an empty string when none is saved.
                item.nickName = fragment.userPrefs.getString(UserPreferences.KEY_NICK_NAME, "");
                item.smallHead = fragment.userPrefs.getString(UserPreferences.KEY_SMALL_HEAD, "");
                item.isplay = false;
                fragment.workItems.add(item);
            }
            fragment.refreshLayout.finishLoadMore(true);
            fragment.refreshLayout.finishRefresh(true);
            // For example, 5 notes already listed plus a page of 3 gives 8, redrawn once here.
            fragment.refreshAdapter();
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
     * A failed request leaves workItems unchanged, and the spinners are stopped by onFinished.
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
        fragment.refreshLayout.finishLoadMore(true);
    }
}
