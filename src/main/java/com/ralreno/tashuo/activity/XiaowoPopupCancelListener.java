/*
 * Cancel button for a popup on XiaowoDiscussActivity. It closes popupWindow and writes alpha 1
 * back through the given layoutParams, so the activity window is fully opaque again with no other
 * change.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class XiaowoPopupCancelListener implements View.OnClickListener {

    final XiaowoDiscussActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    XiaowoPopupCancelListener(XiaowoDiscussActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
