/*
 * Closes a popup, restores the window's full opacity, and then asks the user to confirm a download
 * in a CustomDialog. Its confirm and cancel buttons are wired to DownloadConfirmListener and
 * DownloadCancelListener, which receive this listener so the confirm path can reach the activity.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.widget.CustomDialog;

class DownloadClickListener implements View.OnClickListener {

    final MainActivity activity;
    final WindowManager.LayoutParams params;
    final PopupWindow popup;

    DownloadClickListener(MainActivity mainActivity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        activity = mainActivity;
        popup = popupWindow;
        params = layoutParams;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        // Alpha 1.0 makes the activity window fully opaque again once the popup has closed.
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.start_download));
        builder.setPositiveButton(R.string.makesure, new DownloadConfirmListener(this));
        builder.setNegativeButton(R.string.canlcle, new DownloadCancelListener(this));
        builder.create().show();
    }
}
