/*
 * Click handler that closes the PersonalPageActivity popup and resets the activity window's alpha
 * to 1 through the shared LayoutParams object.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PersonalPagePopupClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    PersonalPagePopupClickListener(PersonalPageActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        // Setting alpha alone has no effect until setAttributes applies the params to the window.
        activity.getWindow().setAttributes(layoutParams);
    }
}
