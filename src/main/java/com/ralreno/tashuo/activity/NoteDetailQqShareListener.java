/*
 * Click handler that shares the given ShareAction to QQ, then closes the popup and restores the
 * activity window to full opacity.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class NoteDetailQqShareListener implements View.OnClickListener {

    final NoteDetailActivity activity;
    final ShareAction shareAction;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    NoteDetailQqShareListener(NoteDetailActivity activity, ShareAction shareAction, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.shareAction = shareAction;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Only the target platform is set here; the content comes with the ShareAction given to
        // the constructor.
        shareAction.setPlatform(SHARE_MEDIA.QQ).share();
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        // Changing alpha on the params has no visible effect until setAttributes applies them to
        // the window.
        activity.getWindow().setAttributes(layoutParams);
    }
}
