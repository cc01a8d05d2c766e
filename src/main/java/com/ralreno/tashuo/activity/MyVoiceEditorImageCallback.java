/*
 * Handles the cover-image reply for MyVoiceEditorActivity. On result 0, the returned image address
 * is saved in coverImage and loaded into bgImage through xUtils, using the activity's
 * displayOptions. Other result codes, errors and cancellation make no visible change.
 */
package com.ralreno.tashuo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;
import org.xutils.x;

class MyVoiceEditorImageCallback implements Callback.CommonCallback<String> {
    final MyVoiceEditorActivity activity;

    MyVoiceEditorImageCallback(MyVoiceEditorActivity activity) {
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

        if (apiRequest.type == 0) {
            // coverImage is set before binding, so the field and the shown background hold the
            // same address. getString gives null if the key is missing.
            activity.coverImage = jsonObject.getString("image");
            x.image().bind(activity.bgImage, activity.coverImage, activity.displayOptions);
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
