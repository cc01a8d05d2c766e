/*
 * Handles the server reply to removing one collected item and holds that item so it can be taken
 * out of the fragment's list on success. Result 116 also sends the user to the login screen.
 */
package com.ralreno.tashuo.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.MainItem;

import org.xutils.common.Callback;

/**
 * Handles the reply to removing the collected item. The item leaves items only on result 0.
 */
class CollectionRemoveCallback implements Callback.CommonCallback<String> {
    final CollectionFragment fragment;
    final MainItem item;
    CollectionRemoveCallback(CollectionFragment fragment, MainItem item) {
        this.fragment = fragment;
        this.item = item;
    }
    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = object.getString("method");
        request.type = object.getIntValue("result");
        request.token = object.getString("remark");
        request.timestamp = object.getLong("timestamp");
        // The item itself is removed, wherever the list has moved it before the reply arrives.
        if (request.type == 0) {
            fragment.items.remove(item);
            fragment.refreshList();
        }
        // Result 116 shows the remark, opens LoginActivity and asks the application to finish all
        // activities.
        if (request.type == 116) {
            Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
            fragment.activity.startActivity(new Intent().setClass(fragment.activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        // This toast runs for every result, so on result 116 the remark is shown twice.
        Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
    }

    /**
     * On a failed request nothing is shown and the item stays listed.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
