/*
 * Closes a FansFocusAdapter popup on any touch of the view it is set on, then puts the activity
 * window's alpha back to 1 so the window is no longer dimmed.
 */
package com.ralreno.tashuo.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissOnTouchListener implements View.OnTouchListener {
    final FansFocusAdapter adapter;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams windowParams;

    DismissOnTouchListener(FansFocusAdapter adapter, PopupWindow popupWindow, WindowManager.LayoutParams windowParams) {
        this.adapter = adapter;
        this.popupWindow = popupWindow;
        this.windowParams = windowParams;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        popupWindow.dismiss();
        windowParams.alpha = 1f;
        adapter.activity.getWindow().setAttributes(windowParams);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
