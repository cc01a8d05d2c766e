/*
 * Handles the server's reply to a like request sent by MainLikeClickListener, and reaches the row,
 * item, position and adapter through that owner. The JSON body is copied into an ApiRequest, whose
 * type holds the result code and whose token holds the remark text. Result 0 flips the row's like
 * icon and count and stores the new values in the item list and the voiceinfo preferences. Result
 * 116 shows the remark, opens login and calls finishAllActivities on the application.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * 描述：点赞回调
 */

class LikeResponseCallback implements Callback.CommonCallback<String> {

    final ScaleAnimation likeAimation;
    MainLikeClickListener owner;

    LikeResponseCallback(MainLikeClickListener owner, ScaleAnimation likeAimation){
        this.owner = owner;
        this.likeAimation = likeAimation;
    }

    /**
     * Cancellation, errors and completion do nothing, so a failed request leaves the icon and
     * count as they were before the tap.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSuccess(String json) {
        JSONObject jsonObject = JSON.parseObject(json);

        ApiRequest request = new ApiRequest();

        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");

        // Only result 0 changes the row; any code other than 0 or 116 is ignored.
        if (request.type == 0) {
            owner.holder.likeView.setAnimation(likeAimation);

            // The branch follows the like value the row was bound with. For example, like 1 with
            // popularity 5 shows the liked image and the count text 6, and the list entry gets
            // like 0.
            if (owner.item.like == 1) {
                owner.holder.likeView.setImageResource(R.drawable.liked);
                owner.holder.likeCountView.setText("" + (owner.item.popularity + 1));

                owner.adapter.items.get(owner.position).like = 0;
                owner.adapter.items.get(owner.position).popularity = owner.item.popularity + 1;
                owner.adapter.voiceInfoEditor.putInt("like",0);
                owner.adapter.voiceInfoEditor.putInt("popularity", (owner.item.popularity + 1));
            } else {
                owner.holder.likeView.setImageResource(R.drawable.likecount);
                owner.holder.likeCountView.setText("" + (owner.item.popularity - 1));

                owner.adapter.items.get(owner.position).popularity = owner.item.popularity - 1;
                owner.adapter.items.get(owner.position).like = 1;
                owner.adapter.voiceInfoEditor.putInt("like",1);
                owner.adapter.voiceInfoEditor.putInt("popularity", (owner.item.popularity - 1));
            }
            // apply saves the editor shared through the adapter, writing to the voiceinfo file in
            // the background.
            owner.adapter.voiceInfoEditor.apply();
        }
        // The remark from the reply is shown first, then LoginActivity is started before the app's
        // activities are finished.
        if (request.type == 116) {
            Toast.makeText(owner.adapter.context, request.token, Toast.LENGTH_SHORT).show();
            owner.adapter.context.startActivity(new Intent().setClass(owner.adapter.context, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }
}
