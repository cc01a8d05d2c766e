/*
 * Share-menu button for NoteDetailActivity. It sends the prepared ShareAction to the WEIXIN_CIRCLE
 * platform, then closes the popup and brings the window alpha back to full.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareWeixinCircleClickListener2 implements View.OnClickListener {
    final NoteDetailActivity activity;
    final ShareAction shareAction;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    ShareWeixinCircleClickListener2(NoteDetailActivity activity, ShareAction shareAction, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.shareAction = shareAction;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // The share starts first. The popup closes and the dimming is undone right after, without
        // waiting for the share result.
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
        popupWindow.dismiss();
        // setAttributes is needed for the window to apply the restored alpha of 1.0.
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
