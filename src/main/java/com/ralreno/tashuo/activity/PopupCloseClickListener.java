/*
 * Click handler that closes the popup, sets the window alpha back to 1.0, and reapplies the stored
 * LayoutParams to the activity window so the screen returns to full opacity.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {
    final MainActivity activity;
    final WindowManager.LayoutParams params;
    final PopupWindow popup;

    PopupCloseClickListener(MainActivity mainActivity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        activity = mainActivity;
        popup = popupWindow;
        params = layoutParams;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }
}
