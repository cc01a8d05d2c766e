/*
 * Handles the comment-list response for DiscussActivity. onSuccess parses the JSON envelope into
 * an ApiRequest. On result 0 it turns each element of "data" into a CommentItem, appends it to
 * activity.comments, ends the refresh layout's load-more and refresh states and calls refreshList.
 * On result 116 it toasts the remark, opens LoginActivity and finishes all activities through
 * BaseApplication. Other results, errors and cancellations change nothing, and the refresh layout
 * states are ended only on result 0.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.CommentItem;

import org.xutils.common.Callback;

class DiscussCallback implements Callback.CommonCallback<String> {

    final DiscussActivity activity;

    DiscussCallback(DiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest processInfo = new ApiRequest();
        processInfo.param = jsonObject.getString("method");
        processInfo.type = jsonObject.getIntValue("result");
        processInfo.token = jsonObject.getString("remark");
        processInfo.timestamp = jsonObject.getLong("timestamp");

        if (processInfo.type == 0) {
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.size(); i++) {
                CommentItem item = new CommentItem();
                JSONObject object = array.getJSONObject(i);
                item.id = object.getLongValue("id");
                item.userId = object.getLongValue("to");
                item.smallHead = object.getString("toName");
                item.replyId = object.getLongValue("userId");
                item.nickName = object.getString("nickName");
                item.content = object.getString("smallHead");
                item.toNickName = object.getString("content");
                item.createTime = object.getLongValue("createTime");
                item.toUserId = object.getLongValue("timestamp");
                // Every item gets the same envelope timestamp, not a value read from its own JSON
                // object.
                item.timestamp = processInfo.timestamp;
                // Items are only appended; this callback never clears comments, so emptying the
                // list before a fresh load is left to the code that sends the request.
                activity.comments.add(item);
            }
            activity.refreshLayout.finishLoadMore(true);
            activity.refreshLayout.finishRefresh(true);
            // refreshList runs once per page, after all items are added, rather than once per
            // item.
            activity.refreshList();
        }

        if (processInfo.type == 116) {
            Toast.makeText(activity, processInfo.token, Toast.LENGTH_SHORT).show();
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

    }
}
