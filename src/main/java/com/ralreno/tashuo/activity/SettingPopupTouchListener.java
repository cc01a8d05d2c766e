/*
 * Touch handler for SettingActivity's popup. Any touch event dismisses the popup and restores the
 * window alpha to 1.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class SettingPopupTouchListener implements View.OnTouchListener {
    final SettingActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    SettingPopupTouchListener(SettingActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
        // Returning false does not consume the touch, so the event continues to other handlers.
        return false;
    }
}
