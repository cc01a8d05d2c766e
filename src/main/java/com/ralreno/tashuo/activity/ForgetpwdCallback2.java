/*
 * Handles the server reply to a verification request made from ForgetpwdActivity through xUtils.
 * onSuccess parses the JSON body and copies its method, result, remark and timestamp fields into
 * the activity's shared verifyInfo. A result of 0 then stores the returned token, the account
 * given at construction and the user id in the "userinfo" preferences, opens MainActivity and
 * finishes the activity. The other callbacks only log.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;

class ForgetpwdCallback2 implements Callback.CommonCallback<String> {
    final ForgetpwdActivity activity;

    /**
     * Phone number typed by the user; it is saved as the phone entry and is not read from the
     * response.
     */
    final String account;

    ForgetpwdCallback2(ForgetpwdActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        // Logs the token held before this reply, because the new remark is only assigned further
        // down.
        Log.e("ForgetpwdActivity", activity.verifyInfo.token);
        activity.verifyInfo.param = object.getString("method");
        activity.verifyInfo.type = object.getIntValue("result");
        activity.verifyInfo.token = object.getString("remark");
        activity.verifyInfo.timestamp = object.getLong("timestamp");
        // getIntValue yields 0 when "result" is missing, so that case also takes this branch.
        if (activity.verifyInfo.type == 0) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
            editor.putString(UserPreferences.KEY_TOKEN, object.getString(UserPreferences.KEY_TOKEN));
            editor.putString(UserPreferences.KEY_PHONE, account);
            editor.putLong(UserPreferences.KEY_USER_ID, object.getLongValue(UserPreferences.KEY_USER_ID));
            editor.apply();
            activity.startActivity(new Intent().setClass(activity, MainActivity.class));
            activity.finish();
        } else {
            Log.e("ForgetpwdActivity", activity.verifyInfo.token);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        Log.e("ForgetpwdActivity", throwable.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        Log.e("ForgetpwdActivity", e.toString());
    }

    @Override
    public void onFinished() {
        Log.e("ForgetpwdActivity", "finish");
    }
}
