/*
 * Touch handler that dismisses the popup and restores the window alpha to 1.0. It does this on
 * every touch event it receives, not only on a tap.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissTouchListener implements View.OnTouchListener {

    final MainActivity activity;
    final WindowManager.LayoutParams params;
    final PopupWindow popup;

    PopupDismissTouchListener(MainActivity mainActivity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        activity = mainActivity;
        popup = popupWindow;
        params = layoutParams;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        popup.dismiss();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
        // Returning false leaves the event unconsumed, so the touched view's own touch handling
        // still runs.
        return false;
    }
}
