/*
 * Updates NoteDetailActivity's play counter from a JSON reply after copying its method, result,
 * remark and timestamp into an ApiRequest. Result 116 and the failure hooks leave the screen
 * unchanged.
 */
package com.ralreno.tashuo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;

/**
 * Play-count response: on result 0, "pv" from the "work" object goes into playCount and is shown
 * in playCountTv.
 */
class NoteDetailPvCallback implements Callback.CommonCallback<String> {
    final NoteDetailActivity activity;

    NoteDetailPvCallback(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        com.ralreno.tashuo.data.ApiRequest apiRequest = new com.ralreno.tashuo.data.ApiRequest();
        apiRequest.param = jsonObject.getString("method");
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.timestamp = jsonObject.getLong("timestamp");

        if (apiRequest.type == 0) {
            // getJSONObject returns null when "work" is absent, so a result 0 reply is expected to
            // carry that object.
            JSONObject object = jsonObject.getJSONObject("work");
            activity.playCount = object.getIntValue("pv");
            // Appending an empty string turns the int into text. Passing the int directly would
            // make setText treat it as a resource id.
            activity.playCountTv.setText(activity.playCount + "");
        }

        if (apiRequest.type == 116) {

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
