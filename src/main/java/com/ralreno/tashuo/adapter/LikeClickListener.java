/*
 * Toggles the like on one MainItemAdapter row. A click that counts as a fast double click does
 * nothing. With no stored token it shows a dialog offering login or dismissal. Otherwise it posts
 * a multipart request whose param field holds JSON with the method, token, work id and mode, and
 * LikeCallback handles the reply along with a prepared scale animation.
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


class LikeClickListener implements View.OnClickListener {

    final int position;
    final MainItem item;
    final MainItemAdapter adapter;
    final MainItemAdapter.ViewHolder holder;

    LikeClickListener(MainItemAdapter adapter, MainItem item, MainItemAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(!AccountUtils.isFastDoubleClick()){
            // An empty string is the default when no token is stored, so a missing key and an
            // empty token both lead to the login prompt.
            if (adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")) {
                CustomDialog.Builder dialog = new CustomDialog.Builder(adapter.context);
                dialog.setMessage(adapter.context.getString(R.string.turntologin));
                dialog.setPositiveButton(R.string.i_said, new LoginDialogListener2(this));
                dialog.setNegativeButton(R.string.listern_first, new DismissDialogListener2(this));
                dialog.create().show();
            } else {
                // Grows the icon from 1.0 to 1.3 times around a pivot at 40% of its width and
                // height over 1000 ms, then snaps back because fillAfter is false.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.4f);
                animation.setDuration(1000);
                animation.setFillAfter(false);
                Map<String, Object> idMap = new HashMap<>();
                // The id is sent as a string inside a one-key object; e.g. id 42 becomes
                // {"$numberLong":"42"} under workId.
                idMap.put("$numberLong", "" + item.id);
                Map<String, Object> likeMap = new HashMap<>();
                likeMap.put("method", "like");
                likeMap.put(UserPreferences.KEY_TOKEN, adapter.userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
                likeMap.put("workId", idMap);
                // Mode 0 is sent when like is 1 and mode 1 otherwise; LikeCallback flips like to
                // match after a successful reply.
                if (item.like == 1) {
                    likeMap.put("mode", 0);
                } else {
                    likeMap.put("mode", 1);
                }
                String param = JSON.toJSONString(likeMap);
                org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://dev.voiceapp.example/said");
                params.addHeader("Tashuo-ver", "1.5.0");
                params.addHeader("Tashuo-build", "150");
                params.addBodyParameter("param", param);
                params.setMultipart(true);

                org.xutils.x.http().post(params, new LikeCallback(this, animation));
            }
        }
    }
}
