/*
 * Handles the server's reply to a bind-phone request by copying the JSON envelope into the
 * activity's shared verifyInfo object. Errors, cancellation and completion are ignored.
 */
package com.ralreno.tashuo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;

class BindPhoneCallback2 implements Callback.CommonCallback<String> {

    final BindPhoneActivity activity;

    BindPhoneCallback2(BindPhoneActivity bindPhoneActivity) {
        activity = bindPhoneActivity;
    }

    @Override
    public void onSuccess(String s) {
        // Copies method, result, remark and timestamp into verifyInfo. Only when result is 0 is
        // verifyId also read, and it is stored in verifyInfo.method, so any other result leaves
        // that field with its previous value.
        JSONObject jsonObject = JSON.parseObject(s);
        activity.verifyInfo.param = jsonObject.getString("method");
        activity.verifyInfo.type = jsonObject.getIntValue("result");
        activity.verifyInfo.token = jsonObject.getString("remark");
        activity.verifyInfo.timestamp = jsonObject.getLong("timestamp");
        if (activity.verifyInfo.type == 0) {
            activity.verifyInfo.method = jsonObject.getString("verifyId");
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
