/*
 * Handles the reply to a posted discussion comment on DiscussActivity. The JSON reply is unpacked
 * into an ApiRequest: its type holds the "result" code and its token holds the "remark" text. A
 * code of 0 clears the input, hides the keyboard and schedules a refresh, and 116 sends the user
 * back to login. onFinished clears the input and re-enables sendButton on every outcome, so the
 * button is usable again even after an error or cancel.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class DiscussSendCallback implements Callback.CommonCallback<String> {

    final DiscussActivity activity;

    DiscussSendCallback(DiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess (String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");

        if(request.type == 0) {
            activity.contentEdit.setText("");
            Handler handler = new Handler();
            // The refresh does not run at once; DelayedRefreshRunnable runs 600 ms later.
            handler.postDelayed(new DelayedRefreshRunnable(this), 600);
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
        }
        else if (request.type == 116) {
            Toast toast = Toast.makeText(activity, request.token, Toast.LENGTH_SHORT);
            toast.show();
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    @Override
    public void onError (Throwable ex, boolean isOnCallback) {
        Log.i("DiscussActivity", ex.toString());
    }

    @Override
    public void onCancelled (Callback.CancelledException cex) {
        Log.i("DiscussActivity", cex.toString());
    }

    @Override
    public void onFinished () {
        activity.contentEdit.setText("");
        activity.sendButton.setEnabled(true);
    }
}
