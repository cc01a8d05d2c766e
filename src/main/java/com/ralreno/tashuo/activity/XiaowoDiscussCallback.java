/*
 * Loads comments for XiaowoDiscussActivity from a list reply. On result 0, each element of "data"
 * becomes a FeedItem appended to activity.comments, both the refresh and load-more animations are
 * closed, and the adapter is updated. Result 116 shows the remark and returns to LoginActivity,
 * and any other code just shows the remark. A network error shows R.string.net_error.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.FeedItem;

import org.xutils.common.Callback;

class XiaowoDiscussCallback implements Callback.CommonCallback<String> {

    final XiaowoDiscussActivity activity;

    XiaowoDiscussCallback(XiaowoDiscussActivity activity) {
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
            // Items are only appended, because this callback never clears comments. An empty
            // "data" array still updates the adapter.
            for (int i = 0; i < jsonArray.size(); i++) {
                FeedItem item = new FeedItem ();
                JSONObject object = jsonArray.getJSONObject(i);
                // The entry's "id" is stored in item.type, the value
                // XiaowoCommentPopupClickListener later passes to deleteComment.
                item.type = object.getIntValue("id");     //消息展示id
                item.id = object.getLong("userId");
                item.gender = object.getIntValue("gender");
                item.state = object.getIntValue("owner.gender");
                item.nickName = object.getString("nickName");
                item.smallHead = object.getString("theme");

                item.theme = object.getString("content");
                item.content = object.getString("smallHead");
                item.workId = object.getLong("workId");
                item.createTime = object.getLong("createTime");
                item.timestamp = object.getLong("timestamp");
                item.userId = request.timestamp;
                activity.comments.add(item);
            }
            // Both animations are closed because this callback is not told which gesture started
            // the request.
            activity.refreshLayout.finishLoadMore(true);
            activity.refreshLayout.finishRefresh(true);
            activity.updateAdapter();
        }
        else if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        else {
            // Codes other than 0 and 116 keep the user on this screen and leave comments
            // unchanged.
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Errors and cancels leave the list as it is; onFinished closes the refreshLayout on every
     * outcome.
     */
    @Override
    public void onError (Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled (Callback.CancelledException cex) {
    }

    @Override
    public void onFinished () {
        // These are the same two closes as on success, so the error and cancel paths also end both
        // animations.
        activity.refreshLayout.finishLoadMore(true);
        activity.refreshLayout.finishRefresh(true);
    }

}
