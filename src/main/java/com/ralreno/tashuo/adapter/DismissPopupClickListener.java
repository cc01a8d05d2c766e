/*
 * Click counterpart of DismissOnTouchListener: closes the popup, then restores full window opacity
 * on the FansFocusAdapter activity.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissPopupClickListener implements View.OnClickListener {
    final FansFocusAdapter adapter;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams windowParams;

    DismissPopupClickListener(FansFocusAdapter adapter, PopupWindow popupWindow, WindowManager.LayoutParams windowParams) {
        this.adapter = adapter;
        this.popupWindow = popupWindow;
        this.windowParams = windowParams;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // Changing alpha only edits the params object, so they have to be written back with
        // setAttributes before the window updates.
        windowParams.alpha = 1f;
        adapter.activity.getWindow().setAttributes(windowParams);
    }
}
