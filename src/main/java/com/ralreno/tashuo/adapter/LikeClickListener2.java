/*
 * When a MainAdapter row's like icon is tapped, sends a request to like or unlike that post, or
 * asks the user to log in when no token is saved. The request goes out through xUtils, and its
 * reply goes to LikeRequestCallback together with a scale animation built here.
 * OpenLoginDialogListener and DismissDialogListener5 handle the two buttons of the login prompt.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;


class LikeClickListener2 implements View.OnClickListener {

    final MainItem item;
    final MainAdapter.MainViewHolder holder;
    final MainAdapter adapter;
    final int position;

    LikeClickListener2(MainAdapter adapter, MainItem item, MainAdapter.MainViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Returns at once when AccountUtils.isFastDoubleClick() is true, before the token check.
        if (AccountUtils.isFastDoubleClick())
            return;

        // An empty token and a missing one both read as "", and either one routes to the login
        // prompt.
        if ("".equals(adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, ""))) {
            CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);
            builder.setMessage(adapter.context.getString(R.string.turntologin));
            builder.setPositiveButton(R.string.i_said, new OpenLoginDialogListener(this));
            builder.setNegativeButton(R.string.listern_first, new DismissDialogListener5(this));
            builder.create().show();
        } else {
            // Grows the view to 1.3 times its size in both directions around a pivot at 40% of its
            // width and height over 2000 ms; without fill-after it returns to normal size at the
            // end.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
                    0.4f, Animation.RELATIVE_TO_SELF, 0.4f);

            animation.setDuration(2000);
            animation.setFillAfter(false);

            Map<String, Object> numberLongMap = new HashMap<String, Object>();
            numberLongMap.put("$numberLong", item.id+"");
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("method", "like");
            // The token goes into this JSON under the key that UserPreferences.KEY_TOKEN holds,
            // the same key used to read it from the prefs.
            param.put(UserPreferences.KEY_TOKEN, adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
            param.put("workId", numberLongMap);

            // mode 0 adds a like, mode 1 removes an existing one
            if (item.like == 1) {
                param.put("mode", 0);
            } else {
                // Any like value other than 1 counts as liked, so it requests removing the like.
                param.put("mode", 1);
            }

            // For workId 7 and like 1 this gives JSON with method like, the token, workId
            // {"$numberLong":"7"} and mode 0, sent as the param field of a multipart post.
            String params = JSON.toJSONString(param);

            org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://dev.example/said");
            request.addHeader("Tashuo-ver", "1.5.0");
            request.addHeader("Tashuo-build", "150");
            request.addBodyParameter("param", params);
            request.setMultipart(true);

            org.xutils.x.http().post(request, new LikeRequestCallback(this, animation));
        }
    }
}
