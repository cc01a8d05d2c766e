/*
 * Touch handler for the NoteDetailActivity share popup that, on any touch event, dismisses the
 * popup and sets the window alpha back to 1 through the shared LayoutParams.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class NoteDetailSharePopupTouchListener implements View.OnTouchListener {

    final NoteDetailActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    NoteDetailSharePopupTouchListener(NoteDetailActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
        // Returning false leaves the touch unconsumed, so the view's other handling still receives
        // it.
        return false;
    }
}
