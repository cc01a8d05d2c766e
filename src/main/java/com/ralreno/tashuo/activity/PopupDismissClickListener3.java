/*
 * Closes a popup on click and sets the window alpha back to 1. It undoes the dimming applied when
 * the popup was shown, by writing to the same LayoutParams that code changed.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 收起气泡对话框
 */
class PopupDismissClickListener3 implements View.OnClickListener {
    final DiscussActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    PopupDismissClickListener3(final DiscussActivity discussActivity, final PopupWindow popupWindow,
                               final WindowManager.LayoutParams layoutParams) {
        activity = discussActivity;
        popup = popupWindow;
        params = layoutParams;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        // Changing params alone does nothing; the window only picks up the new alpha once
        // setAttributes is called with it.
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
