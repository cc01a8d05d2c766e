package com.ralreno.tashuo.fragment;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * Handles the reply to deleting the work at position. The remark is shown for every result. The
 * row leaves workItems only on result 0.
 */
class ProductDeleteCallback implements Callback.CommonCallback<String>{

    final ProductFragment fragment;
    final int position;
    ProductDeleteCallback(ProductFragment fragment, int position) {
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
        Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
        // position was fixed when the dialog opened. If the list shifts before the reply arrives,
        // a different row is removed.
        if (request.type == 0) {
            fragment.workItems.remove(position);
            fragment.refreshList();
        }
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
