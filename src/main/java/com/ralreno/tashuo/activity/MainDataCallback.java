/*
 * Parses a MainActivity JSON reply into an ApiRequest holding the method, result, remark and
 * timestamp fields. On result 0 it reads the data array. The error, cancel and finish hooks are
 * empty.
 */
package com.ralreno.tashuo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class MainDataCallback implements Callback.CommonCallback<String> {
    final MainActivity activity;

    MainDataCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = jsonObject.getString("method");
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.timestamp = jsonObject.getLong("timestamp");

        // No other result code leads to any action in this callback.
        if (apiRequest.type == 0) {
            jsonObject.getJSONArray("data");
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
