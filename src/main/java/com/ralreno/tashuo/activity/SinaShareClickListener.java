/*
 * Click handler for one button of SaidDetailActivity's share popup: it points the given
 * ShareAction at Sina and starts the share, then closes the popup and restores window alpha to 1.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SinaShareClickListener implements View.OnClickListener{

    final SaidDetailActivity activity;
    final ShareAction shareAction;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    SinaShareClickListener(SaidDetailActivity activity, ShareAction shareAction, PopupWindow popup, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.shareAction = shareAction;
        this.popup = popup;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        // The platform is set right before share() on each click, so a platform chosen earlier on
        // the same ShareAction does not carry over.
        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
        popup.dismiss();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
