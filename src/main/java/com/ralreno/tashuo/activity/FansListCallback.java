/*
 * Loads a page of users for FansAndFocusActivity and appends them to its userList. On code 0 each
 * element of "data" becomes a UserProfile, the refresh and load-more indicators are closed, and
 * the list is redrawn. Code 116 toasts the remark, opens login and finishes all activities, and
 * other codes show nothing. Because nothing is cleared here, a full refresh depends on userList
 * being emptied before the request goes out.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.UserProfile;

import org.xutils.common.Callback;

/**
 * 获取关注列表，并且刷新
 */
class FansListCallback implements Callback.CommonCallback<String> {
    final FansAndFocusActivity activity;

    FansListCallback(final FansAndFocusActivity fansAndFocusActivity) {
        activity = fansAndFocusActivity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject json = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = json.getString("method");
        apiRequest.type = json.getIntValue("result");
        apiRequest.token = json.getString("remark");
        apiRequest.timestamp = json.getLong("timestamp");
        if(apiRequest.type == 0){
            // 获取成功
            JSONArray data=json.getJSONArray("data");
            // The order of "data" is kept, so the server's order is the order shown on screen.
            for (int i=0;i<data.size();i++) {
                UserProfile userProfile=new UserProfile();
                JSONObject userObj = data.getJSONObject(i);
                userProfile.userId=userObj.getLong("userId");
                userProfile.nickName=userObj.getString("nickName");
                userProfile.sign=userObj.getString("sign");
                userProfile.smallHead=userObj.getString("smallHead");
                userProfile.gender=userObj.getIntValue("fans");
                userProfile.fans=userObj.getIntValue("interest");
                userProfile.timestamp=userObj.getLong("timestamp");
                userProfile.interest=userObj.getIntValue("gender");
                // Added one at a time to the shared list; the adapter is only told after the loop,
                // through refreshList.
                activity.userList.add(userProfile);
            }

            activity.refreshLayout.finishRefresh(true);//收起刷新部分
            activity.refreshLayout.finishLoadMore(true);
            activity.refreshList();
        }

        if(apiRequest.type==116){
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    /**
     * Runs for every outcome, so the indicators also close after an error or cancellation, where
     * onSuccess never runs.
     */
    @Override
    public void onFinished() {
        activity.refreshLayout.finishRefresh(true);
        activity.refreshLayout.finishLoadMore(true);
    }
}
