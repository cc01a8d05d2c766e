/*
 * Touch handler for a PersonalPageActivity popup that, on any touch event, dismisses the popup and
 * restores window alpha to 1 through the shared LayoutParams.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PersonalPagePopupTouchListener implements View.OnTouchListener {

    final PersonalPageActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    PersonalPagePopupTouchListener(PersonalPageActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
        // The note detail touch listeners return false, but this one returns true, consuming the
        // touch so the view does no further handling of it.
        return true;
    }
}
