/*
 * When the reply's result is 0, stores the returned image URL in NoteDetailActivity.imageUrl and
 * loads it into bgImageView with the activity's bgOptions through xUtils. Other result codes,
 * errors and cancellation leave the background unchanged.
 */
package com.ralreno.tashuo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;
import org.xutils.x;

class NoteDetailImageCallback implements Callback.CommonCallback<String> {

    final NoteDetailActivity activity;

    NoteDetailImageCallback(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject json = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = json.getString("method");
        request.type = json.getIntValue("result");
        request.token = json.getString("remark");
        request.timestamp = json.getLong("timestamp");
        // Only the result code decides anything here. imageUrl is written before bind, so the
        // field matches what the background shows.
        if (request.type == 0) {
            activity.imageUrl = json.getString("image");
            x.image().bind(activity.bgImageView, activity.imageUrl, activity.bgOptions);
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
