/*
 * Handles the avatar upload reply for PersonalInfoActivity. On result 0 it records the returned
 * url as headUrl and moves on to saveInfo. Any other code closes loadingDialog and toasts the
 * remark, and errors or cancellation only close the dialog.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class PersonalInfoAvatarUploadCallback implements Callback.CommonCallback<String> {

    final PersonalInfoActivity activity;

    final String head;
    final String nickName;
    final String sign;

    PersonalInfoAvatarUploadCallback(PersonalInfoActivity activity, String head, String nickName, String sign) {
        this.activity = activity;
        this.head = head;
        this.nickName = nickName;
        this.sign = sign;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject json = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.type = json.getIntValue("result");
        request.token = json.getString("remark");
        // The uploaded file's address comes back under url and is kept in result.
        request.result = json.getString("url");
        request.timestamp = json.getLong("timestamp");
        if (request.type == 0) {//success
            activity.headUrl = request.result;
            // loadingDialog stays open on this path while saveInfo runs. activity.sex is read when
            // the reply arrives, so a gender change made during the upload is included.
            activity.saveInfo(request.result, head, nickName, sign, activity.sex);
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
