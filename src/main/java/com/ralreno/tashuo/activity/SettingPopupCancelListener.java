/*
 * Cancel button handler for SettingActivity's popup. It closes the popup and resets the window
 * alpha to 1 without sharing anything.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class SettingPopupCancelListener implements View.OnClickListener {
    final SettingActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    SettingPopupCancelListener(SettingActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        //点击后popwindow隐藏  透明度为1
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        // setAttributes applies the alpha change to the activity window. Assigning the field alone
        // would not take effect.
        activity.getWindow().setAttributes(layoutParams);
    }
}
