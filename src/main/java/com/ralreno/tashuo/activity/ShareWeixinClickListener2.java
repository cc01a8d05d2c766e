/*
 * Share-menu button for NoteDetailActivity. It sends the prepared ShareAction to the WEIXIN
 * platform, then closes the popup and restores full window alpha.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareWeixinClickListener2 implements View.OnClickListener {
    final NoteDetailActivity activity;
    final ShareAction shareAction;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    ShareWeixinClickListener2(NoteDetailActivity activity, ShareAction shareAction, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.shareAction = shareAction;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // The share is requested first. The popup is then dismissed and the alpha reset without
        // waiting for the share outcome.
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
        popupWindow.dismiss();
        // The window only picks up alpha 1.0 once setAttributes reapplies the params.
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
