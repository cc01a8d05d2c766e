/*
 * Keeps the very LayoutParams object the caller lowered alpha on, so dismissal sets that object
 * back to 1 and calls setAttributes again for the window to show it.
 */
package com.ralreno.tashuo.activity;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Sets the window dimmed under a popup back to alpha 1 however the popup closes, the back key and
 * a tap outside it included.
 */
public class PopupAlphaRestoreListener implements PopupWindow.OnDismissListener {
    final Activity activity;
    final WindowManager.LayoutParams params;

    public PopupAlphaRestoreListener(final Activity activity, final WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        params = layoutParams;
    }

    @Override
    public void onDismiss() {
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
