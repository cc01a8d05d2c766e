/*
 * Handles the reply to a profile save. Result 0 writes nickname, signature, the activity's
 * location, gender and, if non-empty, smallHead into the userinfo preferences, then toasts and
 * finishes. Result 116 toasts, opens LoginActivity and finishes all activities, and any other code
 * only toasts the remark. loadingDialog is dismissed on every path, including errors, cancellation
 * and onFinished.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;

class PersonalInfoSaveCallback implements Callback.CommonCallback<String> {

    final PersonalInfoActivity activity;
    final String nickname;
    final String signature;
    final String smallHead;
    final int gender;

    PersonalInfoSaveCallback(PersonalInfoActivity activity, String nickname, String signature, String smallHead, int gender) {
        this.activity = activity;
        this.nickname = nickname;
        this.signature = signature;
        this.smallHead = smallHead;
        this.gender = gender;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject json = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = json.getString("method");
        request.type = json.getIntValue("result");
        request.token = json.getString("remark");
        request.timestamp = json.getLong("timestamp");
        if (request.type == 0) {
            // Every value but location comes from the constructor, as captured when the save was
            // sent; location is read from the activity at reply time.
            SharedPreferences sp = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(UserPreferences.KEY_NICK_NAME, nickname);
            editor.putString(UserPreferences.KEY_SIGN, signature);
            editor.putString(UserPreferences.KEY_LOCATED, activity.location);
            // An empty smallHead leaves the stored KEY_SMALL_HEAD value unchanged; a non-empty one
            // is written under that key.
            if (!"".equals(smallHead)) {
                editor.putString(UserPreferences.KEY_SMALL_HEAD, smallHead);
            }
            // gender is stored under a literal key rather than a UserPreferences constant, so
            // readers must use the same literal.
            editor.putInt("gender", gender);
            // commit() writes synchronously, so the values are stored before finish() runs.
            editor.commit();
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (request.type == 116) {//未登录
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
        }
        // This runs after every branch. Dialog.dismiss() does nothing on a dialog that is already
        // closed, so the repeat in onFinished has no further effect.
        activity.loadingDialog.dismiss();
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
        // This runs after onSuccess, onError or onCancelled, so the dialog closes even when no
        // earlier handler closed it.
        activity.loadingDialog.dismiss();
    }
}
