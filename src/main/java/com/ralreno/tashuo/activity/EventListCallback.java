/*
 * Loads a page of events for ZangActivity and appends them to its items list, which
 * ZangItemClickListener later reads by index. Code 0 appends one EventItem per element of "data",
 * closes the refresh and load-more indicators and redraws the adapter. Code 116 toasts the remark,
 * opens login and finishes every activity. Other codes show nothing.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.EventItem;

import org.xutils.common.Callback;

/**
 * 刷新数据
 */
class EventListCallback implements Callback.CommonCallback<String> {
    final ZangActivity activity;

    EventListCallback(final ZangActivity zangActivity) {
        activity = zangActivity;
    }

    /**
     * On result 0, each element of "data" is appended to items; nothing is cleared here. 116 opens
     * login and finishes all activities. onFinished closes the refresh indicators for every
     * outcome.
     */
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
            JSONArray infoArray = json.getJSONArray("data");
            // Appending here means a refresh that should replace the list depends on items being
            // emptied before the request is sent.
            for(int i=0; i<infoArray.size(); i++) {
                EventItem eventItem = new EventItem();
                JSONObject infoObject = infoArray.getJSONObject(i);
                eventItem.type = infoObject.getInteger("eventId");
                eventItem.id = infoObject.getLong("userId");
                eventItem.content = infoObject.getString("smallHead");
                eventItem.theme = infoObject.getString("content");
                eventItem.createTime = infoObject.getLongValue("timestamp");
                eventItem.timestamp = infoObject.getLongValue("workId");
                eventItem.nickName = infoObject.getString("nickName");
                eventItem.smallHead = infoObject.getString("theme");
                // Every item of one response gets the same value, the response's top-level
                // timestamp, not a per-item field.
                eventItem.userId = apiRequest.timestamp;
                activity.items.add(eventItem);
            }
            // These are closed here before updateAdapter and closed again in onFinished; the
            // second call covers errors and cancellations, which skip onSuccess.
            activity.refreshLayout.finishRefresh(true);//收起刷新部分
            activity.refreshLayout.finishLoadMore(true);
            activity.updateAdapter();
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

    @Override
    public void onFinished() {
        activity.refreshLayout.finishRefresh(true);
        activity.refreshLayout.finishLoadMore(true);
    }
}
