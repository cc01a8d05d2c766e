/*
 * Runs on the note request's success reply, using the int state fixed at construction to pick the
 * MainActivity tab. Errors, cancellation and result codes other than 0 and 116 produce no visible
 * response.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * Handles the server reply for a note request. Result 0 returns to MainActivity on the tab that
 * suits the saved state, and result 116 sends the user to login.
 */
class NoteDetailResultCallback implements Callback.CommonCallback<String> {

    final NoteDetailActivity activity;
    /**
     * state is copied when the callback is built, so later changes in the activity do not affect
     * which tab opens.
     */
    final int state;

    NoteDetailResultCallback(NoteDetailActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onSuccess(String s) {
        // getIntValue yields 0 when result is missing, so such a reply also takes the success
        // branch.
        JSONObject json = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = json.getString("method");
        request.type = json.getIntValue("result");
        request.token = json.getString("remark");
        request.timestamp = json.getLong("timestamp");
        if (request.type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(activity, MainActivity.class);
            // State 0 (a draft) opens MainActivity on "xiaowo" (type 3); any other value on "guangchang" (type 1).
            if (this.state == 0) {
                // Both branches show the same remark toast; only the type extra differs.
                Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
                bundle.putInt("type", 3);
            } else {
                Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
                bundle.putInt("type", 1);
            }
            // putExtras copies the bundle's entries, so the bundle must be filled before this
            // call.
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // finish() follows startActivity, so the detail screen leaves the back stack once
            // MainActivity is launched.
            activity.finish();
        } else if (request.type == 116) {//未登录
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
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
