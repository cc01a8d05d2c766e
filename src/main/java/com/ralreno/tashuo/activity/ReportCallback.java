/*
 * Handles a report submission's response for ReportActivity. The remark is toasted for every
 * result. Result 0 then closes the report screen, result 116 opens LoginActivity and finishes
 * every activity through BaseApplication, and other results leave the screen open. Network errors
 * and cancellation do nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class ReportCallback implements Callback.CommonCallback<String> {

    final ReportActivity activity;

    ReportCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        ApiRequest processInfo = new ApiRequest();
        JSONObject jsonObject = JSON.parseObject(result);
        processInfo.param = jsonObject.getString("method");
        processInfo.type = jsonObject.getIntValue("result");
        processInfo.token = jsonObject.getString("remark");
        processInfo.timestamp = jsonObject.getLong("timestamp");
        // Each branch toasts the same remark; only the follow-up step differs.
        if (processInfo.type == 0) {
            Toast.makeText(activity, processInfo.token, Toast.LENGTH_SHORT).show();
            // On success the report screen closes, back to the work's detail.
            activity.finish();
        }
        else if (processInfo.type == 116) {
            Toast.makeText(activity, processInfo.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
        else {
            Toast.makeText(activity, processInfo.token, Toast.LENGTH_SHORT).show();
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
