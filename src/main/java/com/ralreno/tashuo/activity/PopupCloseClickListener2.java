/*
 * Click handler that closes a popup on PersonalPageActivity and sets the window alpha back to 1,
 * reapplying the params so the change takes effect; the clicked view is ignored.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupCloseClickListener2 implements View.OnClickListener {

    final PersonalPageActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    PopupCloseClickListener2(PersonalPageActivity activity, PopupWindow popup, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.popup = popup;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
