package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares through SHARE_MEDIA.WEIXIN_CIRCLE with the prepared action, then closes the popup.
 */
class WeixinCircleShareClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ShareAction shareAction;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    WeixinCircleShareClickListener(SettingActivity activity, ShareAction shareAction, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.shareAction = shareAction;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // setPlatform changes the shared ShareAction, so the platform set last stays on it.
        shareAction.setPlatform(
                SHARE_MEDIA.WEIXIN_CIRCLE).share();
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        // Opacity changes only when the params are passed back through setAttributes.
        activity.getWindow().setAttributes(layoutParams);
    }
}
