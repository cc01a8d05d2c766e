/*
 * Applies the work detail reply to SaidDetailActivity. On result 0 it reads pv, like, state,
 * collect and comments from the work object and stores the play count. It then sets likeImage and
 * the like flag on workItem or mainItem according to fromNote, and fills the comment and play
 * count texts. Other result codes leave the screen unchanged.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class WorkDetailCallback2 implements Callback.CommonCallback<String> {
    final SaidDetailActivity activity;

    WorkDetailCallback2(SaidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jo = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jo.getString("method");
        request.type = jo.getIntValue("result");
        request.token = jo.getString("remark");
        request.timestamp = jo.getLong("timestamp");
        if (request.type == 0) {
            JSONObject obj = jo.getJSONObject("work");
            // playCount is kept on the activity and also shown in playCountText below.
            activity.playCount = obj.getIntValue("pv");
            int like = obj.getIntValue("like");
            int state = obj.getIntValue("state");
            int collectState = obj.getIntValue("collect");
            // State 3 toasts work_delected and finishes the screen. The following lines still run,
            // so the views and items are updated anyway.
            if(state == 3) {
                Toast.makeText(activity, activity.getString(R.string.work_delected), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            // like 0 shows the liked drawable and stores 0. Any other value shows likecount and
            // stores 1, so a value of 2 becomes 1.
            if (like == 0) {
                activity.likeImage.setImageResource(R.drawable.liked);
                if(activity.fromNote) {
                    activity.workItem.like=0;
                }else {
                    activity.mainItem.like = 0;
                }
            } else {
                activity.likeImage.setImageResource(R.drawable.likecount);
                if(activity.fromNote) {
                    activity.workItem.like=1;
                }else {
                    activity.mainItem.like = 1;
                }
            }
            // Missing comments or pv keys read as 0 through getIntValue.
            activity.commentCountText.setText(obj.getIntValue("comments") + "");
            activity.playCountText.setText(activity.playCount + "");
            // The collect value is stored only on mainItem. workItem's collect is not set in
            // either case.
            if (!activity.fromNote) {
                activity.mainItem.collect = collectState;
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onFinished() {
    }
}
