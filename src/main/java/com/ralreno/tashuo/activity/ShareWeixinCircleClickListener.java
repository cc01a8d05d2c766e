/*
 * Click handler for the WeChat Moments entry of a share popup. It sets WEIXIN_CIRCLE on the shared
 * ShareAction and starts the share, then closes the popup. Finally it restores full opacity on the
 * activity window.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareWeixinCircleClickListener implements View.OnClickListener {

    final MainActivity activity;
    final ShareAction action;
    final WindowManager.LayoutParams params;
    final PopupWindow popup;

    ShareWeixinCircleClickListener(MainActivity mainActivity, ShareAction shareAction, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        activity = mainActivity;
        action = shareAction;
        popup = popupWindow;
        params = layoutParams;
    }

    @Override
    public void onClick(View view) {
        action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
        popup.dismiss();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }
}
