/*
 * Click handler that closes a NoteDetailActivity popup and restores the window's opacity.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissClickListener2 implements View.OnClickListener {
    final NoteDetailActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    PopupDismissClickListener2(NoteDetailActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // Alpha 1.0 means fully opaque. Changing the field alone has no visible effect until
        // setAttributes applies the params to the window.
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
