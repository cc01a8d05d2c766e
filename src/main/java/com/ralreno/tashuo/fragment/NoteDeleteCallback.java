package com.ralreno.tashuo.fragment;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.WorkItem;

import org.xutils.common.Callback;

/**
 * Handles the server reply to deleting the note. The remark text is shown for every result. The
 * note leaves workItems only when the result is 0.
 */
class NoteDeleteCallback implements Callback.CommonCallback<String> {
    final NoteFragment fragment;
    final WorkItem item;
    NoteDeleteCallback(NoteFragment fragment, WorkItem item) {
        this.fragment = fragment;
        this.item = item;
    }
    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = object.getString("method");
        request.type = object.getIntValue("result");
        request.token = object.getString("remark");
        request.timestamp = object.getLong("timestamp");
        Toast.makeText(fragment.activity, request.token, Toast.LENGTH_SHORT).show();
        // The note itself is removed, wherever the list has moved it before this reply arrives.
        if (request.type == 0) {
            fragment.workItems.remove(item);
            fragment.refreshAdapter();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
