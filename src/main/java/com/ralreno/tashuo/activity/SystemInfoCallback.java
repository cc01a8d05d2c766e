/*
 * Fills SystemInfoActivity's items list from one page of the system-message request. loadMore is
 * fixed when the callback is built. It says whether the request was a load-more or a
 * pull-to-refresh, and so which refreshLayout animation gets closed. Each element of "data"
 * becomes a NoteItem appended to activity.items, and then the adapter is refreshed. A non-zero
 * result only shows the remark.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.NoteItem;

import org.xutils.common.Callback;

class SystemInfoCallback implements Callback.CommonCallback<String> {

    final boolean loadMore;
    final SystemInfoActivity activity;

    SystemInfoCallback(SystemInfoActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess (String result) {
        ApiRequest request = new ApiRequest();
        JSONObject jsonObject = JSON.parseObject(result);
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");

        if (request.type == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Items are only appended, because this callback never clears items. If a refresh
            // should start from an empty list, the list has to be cleared before the request is
            // sent.
            for (int i = 0; i < jsonArray.size(); i++) {
                NoteItem item = new NoteItem ();
                JSONObject object = jsonArray.getJSONObject(i);

                item.content = object.getString("content");
                item.id = object.getLong("createTime");
                // Every item in one page gets the same value here, the reply's top-level
                // timestamp.
                item.createTime = request.timestamp;

                activity.items.add(item);
            }
            if (loadMore) {
                activity.refreshLayout.finishLoadMore(true);
            }
            else {
                activity.refreshLayout.finishRefresh(true);
            }
            activity.refreshAdapter();
        }
        else {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Errors, cancels and non-zero results leave the list untouched; onFinished still closes the
     * refreshLayout on every outcome.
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
        // onSuccess uses the same loadMore choice to pick which animation to close.
        if (loadMore) {
            activity.refreshLayout.finishLoadMore(true);
        }
        else {
            activity.refreshLayout.finishRefresh(true);
        }
    }
}
