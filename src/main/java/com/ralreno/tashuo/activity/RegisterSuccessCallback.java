/*
 * Handles the registration response for RegisterActivity. The envelope is written into the
 * activity's verifyInfo. On result 0 the "userinfo" preferences are wiped and refilled with the
 * returned token and user id, then MainActivity starts and every activity is finished. Every path
 * enables the register button again, and onFinished also dismisses hud, so the button and the
 * progress display come back even after an error or a cancel.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;

class RegisterSuccessCallback implements Callback.CommonCallback<String> {

    final RegisterActivity activity;

    RegisterSuccessCallback(RegisterActivity activity) {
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
            SharedPreferences.Editor editor = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
            // Old values are dropped before the new token and user id go in; commit() then writes
            // synchronously, before MainActivity is started.
            editor.clear();
            editor.apply();
            editor.putString(UserPreferences.KEY_TOKEN, jsonObject.getString(UserPreferences.KEY_TOKEN));
            editor.putLong(UserPreferences.KEY_USER_ID, jsonObject.getLongValue(UserPreferences.KEY_USER_ID));
            editor.commit();
            activity.startActivity(new Intent().setClass(activity, MainActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        else {
            // On failure the remark is logged here and also toasted below.
            Log.e(activity.TAG, activity.verifyInfo.token);
        }
        // The remark is toasted for both results, after the redirect on success.
        Toast.makeText(activity, activity.verifyInfo.token, Toast.LENGTH_SHORT).show();
        activity.registerButton.setEnabled(true);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Errors are only logged and no toast is shown; hud is dismissed in onFinished.
        Log.e(activity.TAG, ex.toString());
        activity.registerButton.setEnabled(true);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e(activity.TAG, cex.toString());
        activity.registerButton.setEnabled(true);
    }

    @Override
    public void onFinished() {
        Log.e(activity.TAG, "finish");
        activity.hud.dismiss();
        activity.registerButton.setEnabled(true);
    }
}
