/*
 * Switches XiaowoDiscussActivity from the popup menu to comment entry. The popup is closed,
 * discussBg and bottomLayout are shown, commentInput is made focusable and focused, and the soft
 * keyboard is opened. The window alpha is then set back to fully opaque.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

class XiaowoInputPopupClickListener implements View.OnClickListener {

    final XiaowoDiscussActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    XiaowoInputPopupClickListener(XiaowoDiscussActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.discussBg.setVisibility(View.VISIBLE);
        activity.bottomLayout.setVisibility(View.VISIBLE);
        // commentInput has to be focusable in touch mode and hold focus. Otherwise showSoftInput
        // has no focused view to attach the keyboard to and returns false.
        activity.commentInput.setFocusable(true);
        activity.commentInput.setFocusableInTouchMode(true);
        activity.commentInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it is only the fallback for when
        // showSoftInput could not open it.
        if (!inputMethodManager.showSoftInput(activity.commentInput, InputMethodManager.SHOW_FORCED)) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
