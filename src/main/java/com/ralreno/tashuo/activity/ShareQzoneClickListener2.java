/*
 * Share-menu button for NoteDetailActivity. It sends the prepared ShareAction to the QZONE
 * platform, then closes the popup and restores the window alpha.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareQzoneClickListener2 implements View.OnClickListener {
    final NoteDetailActivity activity;
    final ShareAction shareAction;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    ShareQzoneClickListener2(NoteDetailActivity activity, ShareAction shareAction, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.shareAction = shareAction;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // The share is requested first. The popup is then dismissed and the alpha reset without
        // waiting for the share result.
        shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
        popupWindow.dismiss();
        // Alpha 1.0 is full opacity, and setAttributes makes the window use it.
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
