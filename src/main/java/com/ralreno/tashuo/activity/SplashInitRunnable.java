/*
 * Makes the start-up routing decision for SplashActivity after saving terminal info. First
 * launches go to UserGuideActivity. Launches with no stored token go to LoginActivity. All others
 * call activity.registerClient with token, phone, client id and app version.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;

import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.PrefsHelper;

class SplashInitRunnable implements Runnable {
    final SplashActivity activity;

    SplashInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveTerminalInfo();
        // 获取cid
        String cid = activity.systemPrefs.getString("ClientId", "null");
        String appvr = activity.systemPrefs.getString("appvr", "");
        String token = activity.userPrefs.getString(UserPreferences.KEY_TOKEN, "null");
        String phone = activity.userPrefs.getString(UserPreferences.KEY_PHONE, "null");

        Intent intent;
        // key-first defaults to true and is set to false right after the guide opens, so later
        // launches skip the guide.
        if (PrefsHelper.getShareBoolean("key-first", true)) {
            intent = new Intent(activity, UserGuideActivity.class);
            activity.startActivity(intent);
            //设置非第一次登陆
            PrefsHelper.putShareBoolean("key-first", false);
            activity.finish();
        } else if (token.equals("null")) {
            intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.registerClient(token, phone, cid, appvr);
        }
    }
}
