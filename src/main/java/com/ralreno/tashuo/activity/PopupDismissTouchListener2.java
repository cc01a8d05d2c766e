/*
 * Touch handler for the SaidDetailActivity popup. On any touch event it dismisses the popup and
 * sets the window alpha back to 1.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissTouchListener2 implements View.OnTouchListener {
    final SaidDetailActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    PopupDismissTouchListener2(SaidDetailActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
        // Returning false leaves the event unconsumed, so other touch handling still receives it
        // after the popup is gone.
        return false;
    }
}
