/*
 * Closes the popup and restores full window alpha on any touch of the view it is set on, down and
 * move events included.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 收起气泡对话框
 */
class PopupTouchDismissListener2 implements View.OnTouchListener {
    final DiscussActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    PopupTouchDismissListener2(final DiscussActivity discussActivity, final PopupWindow popupWindow,
                               final WindowManager.LayoutParams layoutParams) {
        activity = discussActivity;
        popup = popupWindow;
        params = layoutParams;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        popup.dismiss();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        // Returning false leaves the event unconsumed, so the touched view and its parents still
        // get it after the popup closes.
        return false;
    }
}
