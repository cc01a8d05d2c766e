/*
 * Handles the verification-code response for RegisterActivity. It copies the response envelope
 * into the activity's verifyInfo and, on result 0, stores the returned verifyId in
 * verifyInfo.method. Failures, errors and cancellations are only logged.
 */
package com.ralreno.tashuo.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;

class RegisterVerifyCallback implements Callback.CommonCallback<String> {

    final RegisterActivity activity;

    RegisterVerifyCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        activity.verifyInfo.param = jsonObject.getString("method");
        activity.verifyInfo.type = jsonObject.getIntValue("result");
        activity.verifyInfo.token = jsonObject.getString("remark");
        activity.verifyInfo.timestamp = jsonObject.getLong("timestamp");
        if (activity.verifyInfo.type == 0) {
            // method is set only after result 0; on other results it keeps whatever it held
            // before.
            activity.verifyInfo.method = jsonObject.getString("verifyId");
        }
        else {
            Log.e(activity.TAG, activity.verifyInfo.token);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(activity.TAG, ex.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e(activity.TAG, cex.toString());
    }

    @Override
    public void onFinished() {
        Log.e(activity.TAG, "finish");
    }
}
