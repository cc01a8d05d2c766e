/*
 * Handles the server reply to a collect request made from SaidDetailActivity. The JSON reply is
 * copied into an ApiRequest. Result 0 updates mainItem.collect. Result 116 toasts the remark,
 * opens LoginActivity and closes all activities. The remark is then toasted for every result.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class CollectCallback implements Callback.CommonCallback<String> {
    final SaidDetailActivity activity;
    /**
     * The collect value the request asked for. 0 is stored as 0, and any other value is stored on
     * mainItem as 1.
     */
    final int collectState;

    CollectCallback(SaidDetailActivity activity, int collectState) {
        this.activity = activity;
        this.collectState = collectState;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jo = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jo.getString("method");
        request.type = jo.getIntValue("result");
        request.token = jo.getString("remark");
        request.timestamp = jo.getLong("timestamp");
        // Only result 0 changes local state, and only when the screen was not opened from notes,
        // because mainItem is the object written here.
        if (request.type == 0) {
            if (!activity.fromNote) {
                if (collectState == 0) {
                    activity.mainItem.collect = 0;
                } else {
                    activity.mainItem.collect = 1;
                }
            }
        }
        if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT)
                    .show();
            activity.startActivity(new Intent()
                    .setClass(activity, LoginActivity.class));
            BaseApplication
                    .getApplicationInstance().finishAllActivities();
        }
        // This toast runs for every result code, after any branch above, so the 116 path and
        // result 0 both show the remark here as well.
        Toast.makeText(activity, request.token, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancelled(Callback.CancelledException arg0) {
    }

    /**
     * Network errors and cancellations produce no toast and leave mainItem.collect unchanged.
     */
    @Override
    public void onError(Throwable arg0, boolean arg1) {
    }

    @Override
    public void onFinished() {
    }
}
