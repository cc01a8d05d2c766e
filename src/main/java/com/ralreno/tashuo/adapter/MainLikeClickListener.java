/*
 * Handles a tap on a feed row's like icon. With no stored token it shows a sign-in prompt backed
 * by LikeLoginDialogListener and LikeDismissDialogListener. With a token, it posts a like request
 * and hands the reply to LikeResponseCallback, which reads this listener's adapter, item, holder
 * and position to update the row.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;


/**
 * 描述： 主页的点赞监听
 */

class MainLikeClickListener implements View.OnClickListener {

    MainItemAdapter2 adapter;
    final MainItem item;
    final MainItemAdapter2.MainViewHolder holder;
    final int position;

    MainLikeClickListener(MainItemAdapter2 adapter, final MainItem item, MainItemAdapter2.MainViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // An empty default means a missing token is treated the same as a blank one.
        String token = adapter.userInfoPrefs.getString(UserPreferences.KEY_TOKEN, "");
        if (token.equals("")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);
            builder.setMessage(adapter.context.getString(R.string.turntologin));
            builder.setPositiveButton(R.string.i_said, new LikeLoginDialogListener(this));
            builder.setNegativeButton(R.string.listern_first, new LikeDismissDialogListener(this));
            builder.create().show();
        } else {
            // Scales from 1 to 1.3 around the point at 40% of the width and height over 2000 ms,
            // then returns to normal size. The callback attaches it only when the result is 0.
            final ScaleAnimation likeAimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.4f);
            likeAimation.setDuration(2000);
            likeAimation.setFillAfter(false);

            // For example, item id 42 with like 1 gives method "like", the token under KEY_TOKEN,
            // workId {"$numberLong":"42"} and mode 0. The id travels as a string inside the nested
            // map.
            Map<String,Object> likeId = new HashMap<String, Object>();
            likeId.put("$numberLong", ""+item.id);
            Map<String,Object> param = new HashMap<String, Object>();
            param.put("method","like");
            param.put(UserPreferences.KEY_TOKEN,adapter.userInfoPrefs.getString(UserPreferences.KEY_TOKEN, ""));
            param.put("workId",likeId);
            if (item.like == 1) param.put("mode", 0); // like
            else param.put("mode",1); // unlike
            String paramString = JSON.toJSONString(param);

            // The JSON string goes in one multipart body field named param, along with client
            // version and build headers.
            org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("https://dev.voiceapp.example/said");
            requestParams.addHeader("Tashuo-ver", "1.5.0");
            requestParams.addHeader("Tashuo-build", "150");
            requestParams.addBodyParameter("param", paramString);
            requestParams.setMultipart(true);

            // The post runs asynchronously, and the row changes only when LikeResponseCallback
            // sees result 0.
            org.xutils.x.http().post(requestParams, new LikeResponseCallback(this, likeAimation));
        }
    }
}
