/*
 * Handles the server reply to a delete request from SaidDetailActivity. Result 0 finishes the
 * detail screen. Result 116 toasts the remark, opens LoginActivity and closes all activities. Any
 * other result, including 0, toasts the remark.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class DeleteResultCallback implements Callback.CommonCallback<String> {
    final SaidDetailActivity activity;

    DeleteResultCallback(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // The reply fields method, result, remark and timestamp are copied into an ApiRequest.
        // Only type and token are read after that.
        JSONObject jo = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jo.getString("method");
        request.type = jo.getIntValue("result");
        request.token = jo.getString("remark");
        request.timestamp = jo.getLong("timestamp");
        // finish() does not return from this method, so after result 0 the checks below still run
        // and the remark toast is shown.
        if (request.type == 0) {
            activity.finish();
        }
        if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT)
                    .show();
            activity.startActivity(new Intent()
                    .setClass(activity, LoginActivity.class));
            BaseApplication
                    .getApplicationInstance().finishAllActivities();
        } else {
            // Every other result code, 0 included, shows the remark here.
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException arg0) {
    }

    /**
     * Network failures and cancellations show nothing, and the detail screen stays open.
     */
    @Override
    public void onError(Throwable arg0, boolean arg1) {
    }

    @Override
    public void onFinished() {
    }
}
