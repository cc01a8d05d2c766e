/*
 * Handles the server reply to a like toggle made from LikeClickListener2, reading the JSON into an
 * ApiRequest. Result 0 flips the row between liked and not liked, updating the icon, the count
 * text, the adapter's list item and the saved like and popularity values. Result 116 shows the
 * remark and sends the user to the login screen. Errors, cancellation and any other result code
 * leave the screen unchanged.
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

class LikeRequestCallback implements Callback.CommonCallback<String> {
	private final LikeClickListener2 owner;
	private final ScaleAnimation animation;

	LikeRequestCallback(LikeClickListener2 owner, ScaleAnimation animation) {
		this.owner = owner;
		this.animation = animation;
	}


	@Override
	public void onError(Throwable ex, boolean isOnCallback) {

	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onSuccess(String result) {
		// The "remark" string is stored in the token field; only the 116 branch uses it, as the
		// toast text.
		JSONObject jsonObj = JSON.parseObject(result);
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.param = jsonObj.getString("method");
		apiRequest.type = jsonObj.getIntValue("result");
		apiRequest.token = jsonObj.getString("remark");
		apiRequest.timestamp = jsonObj.getLong("timestamp");
		if (apiRequest.type == 0) {
			//判断赞是否成功
			owner.holder.likeView.setAnimation(animation);
			// like == 1 means the item was not yet liked, so this reply confirms a new like and
			// the item is set to 0.
			if (owner.item.like == 1) {
				//点赞成功
				owner.holder.likeView.setImageResource(R.drawable.liked);
				// The integer addition happens before the string join, so popularity 5 shows "6",
				// not "51".
				owner.holder.likeCountView.setText(owner.item.popularity + 1 + "");
				owner.adapter.items.get(owner.position).like = 0;//置为已点赞类型
				owner.adapter.items.get(owner.position).popularity = owner.item.popularity + 1;
				owner.adapter.voiceEditor.putInt("like", 0);
				owner.adapter.voiceEditor.putInt("popularity", owner.item.popularity + 1);
			} else {//取消点赞
				owner.holder.likeView.setImageResource(R.drawable.likecount);
				owner.holder.likeCountView.setText(((owner.item.popularity - 1) + ""));
				owner.adapter.items.get(owner.position).popularity = owner.item.popularity - 1;
				owner.adapter.items.get(owner.position).like = 1;//置为未点赞类型
				owner.adapter.voiceEditor.putInt("like", 1);
				owner.adapter.voiceEditor.putInt("popularity", owner.item.popularity - 1);
			}
			owner.adapter.voiceEditor.apply();
		}
		if (apiRequest.type == 116) {
			Toast.makeText(owner.adapter.context, apiRequest.token, Toast.LENGTH_SHORT).show();
			owner.adapter.context.startActivity(new Intent().setClass(owner.adapter.context, LoginActivity.class));
			BaseApplication.getApplicationInstance().finishAllActivities();
		}
	}
}
