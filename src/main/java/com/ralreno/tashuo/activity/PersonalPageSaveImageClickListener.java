/*
 * Handles the save-image option of the personal page's popup. It uses the window attributes the
 * caller dimmed, so closing the popup brightens the screen again.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Starts a SavePictureTask and hides textView, then closes the popup and resets the window alpha to 1.
 */
class PersonalPageSaveImageClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;
    final TextView textView;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    PersonalPageSaveImageClickListener(PersonalPageActivity activity, TextView textView, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.textView = textView;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    /**
     * An AsyncTask can be executed only once, which is why each click needs a fresh task; the
     * inner class is created through the activity as its outer instance.
     */
    @Override
    public void onClick(View v) {
        // A new SavePictureTask instance is created on every click.
        activity.new SavePictureTask().execute();
        textView.setVisibility(View.INVISIBLE);
        popupWindow.dismiss();
        // Changing alpha on the params has no effect until setAttributes hands them back to the
        // window.
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
