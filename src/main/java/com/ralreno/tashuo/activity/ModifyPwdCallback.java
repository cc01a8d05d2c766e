/*
 * Handles the password-change reply for ModifyPwdActivity and logs the raw body and each lifecycle
 * event under the ModifyPwdActivity tag. The JSON fields are copied into an ApiRequest, and the
 * result code picks one of three paths. Result 0 shows a success toast and closes the screen.
 * Result 116 shows the remark, opens LoginActivity and finishes all activities. Any other code
 * only shows the remark.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class ModifyPwdCallback implements Callback.CommonCallback<String> {
    final ModifyPwdActivity activity;

    ModifyPwdCallback(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Log.i("ModifyPwdActivity", result);

        ApiRequest apiRequest = new ApiRequest();
        JSONObject jsonObject = JSON.parseObject(result);
        apiRequest.param = jsonObject.getString("method");
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.timestamp = jsonObject.getLong("timestamp");

        if (apiRequest.type == 0) {
            Toast.makeText(activity, R.string.modify_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (apiRequest.type == 116) {
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
    }

    /**
     * Transport failures are only logged; the user sees no toast.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("ModifyPwdActivity", ex.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e("ModifyPwdActivity", cex.toString());
    }

    @Override
    public void onFinished() {
        Log.e("ModifyPwdActivity", "finish");
    }
}
