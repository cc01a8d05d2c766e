/*
 * Handles the server reply to a like request sent by LikeClickListener. On result 0 it animates
 * the like icon and flips the item's like state and popularity in three places: the row views, the
 * adapter's list and voiceEditor. On result 116 it shows the reply's remark text as a toast, opens
 * LoginActivity and finishes all activities. Errors, cancellation and completion do nothing.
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

class LikeCallback implements Callback.CommonCallback<String> {

    final LikeClickListener parent;
    final ScaleAnimation animation;

    LikeCallback(LikeClickListener parent, ScaleAnimation animation){
        this.parent = parent;
        this.animation = animation;
    }

    @Override
    public void onSuccess(String s) {
        // The reply fields are copied into an ApiRequest and read by name: result goes into type,
        // and remark goes into token, which the 116 branch shows as its message.
        JSONObject jsonObject = JSON.parseObject(s);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = jsonObject.getString("method");
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.timestamp = jsonObject.getLong("timestamp");
        if (apiRequest.type == 0) {
            parent.holder.likeView.setAnimation(animation);
            // A like of 1 is the state that was sent with mode 0. Success shows the liked icon,
            // adds one to popularity and stores like as 0, so popularity 7 becomes 8. The other
            // branch mirrors this: 7 becomes 6 and like is set to 1.
            if(parent.item.like == 1){
                parent.holder.likeView.setImageResource(R.drawable.liked);
                parent.holder.likeCountView.setText(parent.item.popularity +1 + "");
                parent.adapter.items.get(parent.position).like = 0;
                parent.adapter.items.get(parent.position).popularity = parent.item.popularity +1;
                parent.adapter.voiceEditor.putInt("like", 0);
                parent.adapter.voiceEditor.putInt("popularity", parent.item.popularity +1);
            }else{
                parent.holder.likeView.setImageResource(R.drawable.likecount);
                parent.holder.likeCountView.setText(parent.item.popularity -1 +"");
                parent.adapter.items.get(parent.position).popularity = parent.item.popularity -1;
                parent.adapter.items.get(parent.position).like = 1;
                parent.adapter.voiceEditor.putInt("like", 1);
                parent.adapter.voiceEditor.putInt("popularity", parent.item.popularity -1);
            }

            // One apply call writes both the like and popularity values put by whichever branch
            // ran.
            parent.adapter.voiceEditor.apply();
        }
        if (apiRequest.type == 116) {
            Toast.makeText(parent.adapter.context, apiRequest.token, Toast.LENGTH_SHORT).show();
            parent.adapter.context.startActivity(new Intent().setClass(parent.adapter.context, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
