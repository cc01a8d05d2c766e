/*
 * Opens SettingActivity from the activity given at construction; MySpaceFragment attaches it to
 * its settings entry, apart from its own onClick.
 */
package com.ralreno.tashuo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralreno.tashuo.activity.SettingActivity;

/**
 * 小窝的设置入口：打开设置
 */
class MySpaceSettingClickListener implements View.OnClickListener {
    final Activity activity;

    MySpaceSettingClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
