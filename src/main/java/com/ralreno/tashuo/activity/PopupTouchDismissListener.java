/*
 * Touch handler that closes a popup on PersonalPageActivity for any touch event, whatever its
 * action, and restores full window opacity.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupTouchDismissListener implements View.OnTouchListener {

    final PersonalPageActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    PopupTouchDismissListener(PersonalPageActivity activity, PopupWindow popup, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.popup = popup;
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.dismiss();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        // Returning false leaves the event unconsumed, so the touched view still receives it.
        return false;
    }
}
