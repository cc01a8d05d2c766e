/*
 * Handles the server reply to an interest-count change. It reads the reply's JSON into an
 * ApiRequest and, when the result field is 0, moves the locally stored interest count by one and
 * records success in InterestApi.requestSucceeded. Errors and cancellation set that flag to false,
 * while a non-zero result leaves it unchanged.
 */
package com.ralreno.tashuo.utils;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;

final class CountUpdateCallback implements Callback.CommonCallback<String> {

    final SharedPreferences preferences;
    //0表示增加兴趣数，1表示减少兴趣数
    final int mode;

    CountUpdateCallback(SharedPreferences preferences, int mode) {
        this.preferences = preferences;
        this.mode = mode;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject root = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = root.getString("method");
        request.type = root.getIntValue("result");
        request.token = root.getString("remark");
        request.timestamp = root.getLong("timestamp");
        if (request.type == 0) {
            SharedPreferences.Editor editor = preferences.edit();
            if (mode == 0) {
                // The count defaults to 1 when never stored, so a first increment writes 2 and a
                // first decrement writes 0. Mode 0 adds one, and any other mode subtracts one.
                editor.putInt(UserPreferences.KEY_INTEREST, preferences.getInt(UserPreferences.KEY_INTEREST, 1) + 1);
            } else {
                editor.putInt(UserPreferences.KEY_INTEREST, preferences.getInt(UserPreferences.KEY_INTEREST, 1) - 1);
            }
            editor.commit();
            InterestApi.requestSucceeded = true;
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        InterestApi.requestSucceeded = false;
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        InterestApi.requestSucceeded = false;
    }

    @Override
    public void onFinished() {}
}
