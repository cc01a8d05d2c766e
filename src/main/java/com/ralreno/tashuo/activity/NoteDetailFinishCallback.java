/*
 * Handles the JSON reply to a note detail request. Result 0 finishes NoteDetailActivity, result
 * 116 sends the user to LoginActivity and finishes all activities, and the remark text is toasted
 * on every success path. Error, cancel and finish callbacks do nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class NoteDetailFinishCallback implements Callback.CommonCallback<String> {

    final NoteDetailActivity activity;

    NoteDetailFinishCallback(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        // The reply is copied into a fresh ApiRequest, with remark stored in token as the text to
        // toast. getIntValue yields 0 when result is absent, so a reply with no code takes the
        // result-0 path.
        JSONObject json = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = json.getString("method");
        request.type = json.getIntValue("result");
        request.token = json.getString("remark");
        request.timestamp = json.getLong("timestamp");
        // finish() only schedules the close, so the checks below still run for result 0.
        if (request.type == 0) {
            activity.finish();
        }
        if (request.type == 116) {//未登录
            // The toast uses this activity as its context before LoginActivity starts and every
            // tracked activity is finished.
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else {
            // Every other result code, 0 included (after finish), shows the remark here.
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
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
