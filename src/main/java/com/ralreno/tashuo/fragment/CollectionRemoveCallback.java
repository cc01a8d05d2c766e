package com.ralreno.tashuo.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * Handles the reply to removing the collected item at position. The row is removed from items
 * whatever result the server returns.
 */
class CollectionRemoveCallback implements Callback.CommonCallback<String> {
    final CollectionFragment fragment;
    final int position;
    CollectionRemoveCallback(CollectionFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = object.getString("method");
        request.type = object.getIntValue("result");
        request.token = object.getString("remark");
        request.timestamp = object.getLong("timestamp");
        // position is the index captured when removal started. If the list shifts before the reply
        // arrives, a different row goes.
        fragment.items.remove(position);
        fragment.refreshList();
        if (request.type == 116) {
            Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
            fragment.activity.startActivity(new Intent().setClass(fragment.activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        // This toast runs for every result, including 116.
        Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
    }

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
