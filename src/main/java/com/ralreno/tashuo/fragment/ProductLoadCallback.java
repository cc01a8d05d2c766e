/*
 * Parses a page of the user's own works and appends it to the product fragment's workItems, then
 * stops both spinners and redraws the list. Each reply only adds entries, and this callback never
 * clears the list. Spinners are stopped in every outcome handler, and result 116 sends the user to
 * the login screen.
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

class ProductLoadCallback implements Callback.CommonCallback<String>{
    final ProductFragment fragment;
    ProductLoadCallback(ProductFragment fragment) {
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
        // Only result 0 reads data. For example, 4 works already listed plus a page of 6 gives 10.
        if (request.type == 0) {
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                WorkItem item = new WorkItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.id = jsonObject.getLongValue("id");
                // Owner id, name and head image come from the stored user preferences, not the
                // reply. A missing id becomes 0 and missing strings become empty.
                item.userId = fragment.prefs.getLong(UserPreferences.KEY_USER_ID, 0);
                item.theme = jsonObject.getString("theme");
                item.content = jsonObject.getString("content");
                item.url = jsonObject.getString("url");
                item.popularity = jsonObject.getIntValue("popularity");
                item.timestamp = jsonObject.getLongValue("timestamp");
                item.createTime = jsonObject.getLongValue("createTime");
                item.publishTime = jsonObject.getLongValue("publishTime");
                item.image = jsonObject.getString("image");
                item.comments = jsonObject.getIntValue("comments");
                item.nickName = fragment.prefs.getString(UserPreferences.KEY_NICK_NAME, "");
                item.smallHead = fragment.prefs.getString(UserPreferences.KEY_SMALL_HEAD, "");
                // nowtime is this reply's server timestamp, the same for every work on the page.
                item.nowtime = request.timestamp;
                item.isplay = false;
                // like is forced to 0 for every work, whatever the reply holds.
                item.like = 0;
                fragment.workItems.add(item);
            }
            fragment.refreshLayout.finishRefresh(true);
            fragment.refreshLayout.finishLoadMore(true);
            // The list is redrawn once, after the whole page is added.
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

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A failed request keeps the current works and only stops the spinners.
        fragment.refreshLayout.finishRefresh(true);
        fragment.refreshLayout.finishLoadMore(true);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        fragment.refreshLayout.finishRefresh(true);
        fragment.refreshLayout.finishLoadMore(true);
    }

    @Override
    public void onFinished() {
        fragment.refreshLayout.finishRefresh(true);
        fragment.refreshLayout.finishLoadMore(true);
    }
}
