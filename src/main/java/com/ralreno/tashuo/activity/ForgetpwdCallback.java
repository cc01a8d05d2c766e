/*
 * Handles the reply to a password-recovery request, writing the response straight into the
 * ForgetpwdActivity's shared verifyInfo rather than into a local object. The fields "method",
 * "result", "remark" and "timestamp" are copied each time. Every outcome, finish included, is only
 * logged; nothing is shown to the user here.
 */
package com.ralreno.tashuo.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;

// 找回密码请求
class ForgetpwdCallback implements Callback.CommonCallback<String> {
    final ForgetpwdActivity activity;

    ForgetpwdCallback(final ForgetpwdActivity forgetpwdActivity) {
        activity = forgetpwdActivity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject json = JSON.parseObject(result);
        activity.verifyInfo.param = json.getString("method");
        activity.verifyInfo.type = json.getIntValue("result");
        activity.verifyInfo.token = json.getString("remark");
        activity.verifyInfo.timestamp = json.getLong("timestamp");
        if(activity.verifyInfo.type == 0){
            // 验证成功
            Log.e("ForgetpwdActivity", activity.verifyInfo.type + "|" +activity.verifyInfo.token);

            // Only on code 0 is verifyInfo.method overwritten with the "verifyId"; on any other
            // code it keeps whatever value it held before.
            activity.verifyInfo.method = json.getString("verifyId");
        }else{
            Log.e("ForgetpwdActivity", activity.verifyInfo.token);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("ForgetpwdActivity", ex.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e("ForgetpwdActivity", cex.toString());

    }

    @Override
    public void onFinished() {
        Log.e("ForgetpwdActivity", "finish");
    }
}
