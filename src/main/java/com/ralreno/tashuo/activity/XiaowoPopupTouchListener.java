/*
 * Closes a XiaowoDiscussActivity popup on any touch event, of any action, and restores the window
 * to full opacity. Returning true consumes the event, so the touched view's own onTouchEvent does
 * not run for it.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class XiaowoPopupTouchListener implements View.OnTouchListener {

    final XiaowoDiscussActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    XiaowoPopupTouchListener(XiaowoDiscussActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
        return true;
    }
}
