/*
 * Handles the image upload reply for a profile save. Result 0 stores the returned url in
 * uploadedImageUrl and calls uploadAndSaveInfo with it and the captured nickname, signature and
 * gender. Result 116 toasts, opens LoginActivity and finishes all activities, while other codes
 * close loadingDialog and toast the remark. Errors and cancellation close the dialog, and
 * onFinished does nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class PersonalInfoUrlCallback implements Callback.CommonCallback<String> {

    final PersonalInfoActivity activity;

    /**
     * These are captured when the upload starts and passed on unchanged; the avatar upload
     * callback instead reads sex when its reply arrives.
     */
    final String nickname;
    final String signature;
    final int gender;

    PersonalInfoUrlCallback(PersonalInfoActivity activity, String nickname, String signature, int gender) {
        this.activity = activity;
        this.nickname = nickname;
        this.signature = signature;
        this.gender = gender;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject json = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.type = json.getIntValue("result");
        request.token = json.getString("remark");
        request.result = json.getString("url");
        request.timestamp = json.getLong("timestamp");
        if (request.type == 0) {//success
            // loadingDialog stays open on this path while uploadAndSaveInfo continues the save.
            activity.uploadedImageUrl = request.result;
            activity.uploadAndSaveInfo(request.result, nickname, signature, gender);
        } else if (request.type == 116) {//未登录
            // On 116, loadingDialog is not dismissed before the activities are finished.
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else {
            activity.loadingDialog.dismiss();
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onFinished() {

    }
}
