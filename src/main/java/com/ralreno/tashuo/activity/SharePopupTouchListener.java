/*
 * Touch handler that closes the share popup on SaidDetailActivity for any touch event and restores
 * full window opacity. Returning false leaves the event for the touched view.
 */
package com.ralreno.tashuo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class SharePopupTouchListener implements View.OnTouchListener {

    final SaidDetailActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    SharePopupTouchListener(SaidDetailActivity activity, PopupWindow popup, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.popup = popup;
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.dismiss();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        return false;
    }
}
