/*
 * Handles the server reply to a like toggle from SaidDetailActivity. Result 116 toasts the remark,
 * opens LoginActivity and closes all activities. Result 0 flips the like flag and popularity in
 * local state and updates likeImage, likeCountText and, where relevant, MainActivity.likeIv. Three
 * cases are chosen in order: opened from notes (workItem), the mainItem whose id matches the id
 * stored in voicePrefs, or neither, where source decides. Throughout, a like value of 0 shows the
 * liked drawable and 1 shows likecount.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class LikeCallback2 implements Callback.CommonCallback<String> {
    final SaidDetailActivity activity;
    final ScaleAnimation animation;
    /**
     * Read only in the last case. 0 updates mainItem and this screen. Any other value updates only
     * the like value in voicePrefs and MainActivity.likeIv.
     */
    final int source;

    LikeCallback2(SaidDetailActivity activity, ScaleAnimation animation, int source) {
        this.activity = activity;
        this.animation = animation;
        this.source = source;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jo = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jo.getString("method");
        request.type = jo.getIntValue("result");
        request.token = jo.getString("remark");
        request.timestamp = jo.getLong("timestamp");
        if (request.type == 116) {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else if (request.type == 0) {
            // The animation is attached to likeImage before its image resource is changed below.
            activity.likeImage.setAnimation(animation);
            if (activity.fromNote) {
                // Opened from the notes page there is no mainItem: workItem flips the same way,
                // and MainActivity.likeIv too when it is the item playing.
                activity.workItem.like = activity.workItem.like == 1 ? 0 : 1;
                // popularity moves after like has flipped. For example, like 1 with popularity 5
                // becomes like 0 with 6, and like 0 with 6 goes back to like 1 with 5.
                activity.workItem.popularity += activity.workItem.like == 0 ? 1 : -1;
                activity.likeCountText.setText(activity.workItem.popularity + "");
                int icon = activity.workItem.like == 0 ? R.drawable.liked : R.drawable.likecount;
                activity.likeImage.setImageResource(icon);
                // The id in voicePrefs defaults to 0 when the key is missing. A workItem with id 0
                // would then also update MainActivity.likeIv.
                if (activity.workItem.id == activity.voicePrefs.getLong("id", 0l)) {
                    MainActivity.likeIv.setImageResource(icon);
                }
            } else if (activity.mainItem.id == activity.voicePrefs.getLong("id", 0l)) {
                // When the item matches the id in voicePrefs, both this screen and
                // MainActivity.likeIv are updated.
                // Like 1 turns into 0 (liked) and raises popularity, e.g. 10 becomes 11. The
                // reverse lowers it by one.
                if (activity.mainItem.like == 1) {
                    activity.mainItem.like = 0;
                    activity.mainItem.popularity++;
                    activity.likeCountText.setText(activity.mainItem.popularity + "");
                    activity.likeImage.setImageResource(R.drawable.liked);
                    MainActivity.likeIv.setImageResource(R.drawable.liked);
                } else {
                    activity.mainItem.like = 1;
                    activity.mainItem.popularity--;
                    activity.likeCountText.setText(activity.mainItem.popularity + "");
                    activity.likeImage.setImageResource(R.drawable.likecount);
                    MainActivity.likeIv.setImageResource(R.drawable.likecount);
                }
            } else {
                // source 0 flips mainItem exactly as in the branch above but leaves
                // MainActivity.likeIv untouched, because this item is not the one stored in
                // voicePrefs.
                if (source == 0) {
                    if (activity.mainItem.like == 1) {
                        activity.mainItem.like = 0;
                        activity.mainItem.popularity++;
                        activity.likeCountText.setText(activity.mainItem.popularity + "");
                        activity.likeImage.setImageResource(R.drawable.liked);
                    } else {
                        activity.mainItem.like = 1;
                        activity.mainItem.popularity--;
                        activity.likeCountText.setText(activity.mainItem.popularity + "");
                        activity.likeImage.setImageResource(R.drawable.likecount);
                    }
                } else {
                    // A missing like key reads as 0, so it is written as 1 and MainActivity.likeIv
                    // shows likecount. mainItem and this screen's views are left unchanged.
                    if (activity.voicePrefs.getInt("like", 0) == 1) {
                        MainActivity.likeIv.setImageResource(R.drawable.liked);
                        activity.voicePrefs.edit().putInt("like", 0).apply();
                    } else {
                        activity.voicePrefs.edit().putInt("like", 1).apply();
                        MainActivity.likeIv.setImageResource(R.drawable.likecount);
                    }
                }
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException arg0) {
    }

    @Override
    public void onError(Throwable arg0, boolean arg1) {
    }

    @Override
    public void onFinished() {
    }
}
