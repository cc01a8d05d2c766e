/*
 * Builds a ShareAction for the work shown in SaidDetailActivity and passes it to
 * activity.showSharePopup. Owners share workItem, and others share mainItem. Both get a web link
 * ending in the item's id, the sharelogo thumbnail, the item's theme as title and
 * activity.shareListener as callback. The detail popup is closed before the share popup opens.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

class ShareClickListener implements View.OnClickListener {
    final SaidDetailActivity activity;
    final boolean isOwner;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    ShareClickListener(SaidDetailActivity activity, boolean isOwner, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.isOwner = isOwner;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // These five platforms are offered in the share panel in this order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE};
        ShareAction shareAction = new ShareAction(activity).setDisplayList(displaylist);
        if (isOwner) {
            UMWeb web = new UMWeb("http://api.share.example/article/"
                    + activity.workItem.id);
            UMImage image = new UMImage(activity,
                    R.drawable.sharelogo);
            web.setThumb(image);
            web.setTitle(activity.workItem.theme);

            // An empty content string is replaced by the turntologin string. A null content is
            // passed through unchanged, because the check is "".equals.
            shareAction.withText("".equals(activity.workItem.content) ? activity.getString(R.string.turntologin) : activity.workItem.content)
                    .withMedia(web)
                    .setCallback(activity.shareListener);
        } else {
            UMWeb web =
                    new UMWeb(
                            "http://api.share.example/article/"
                                    + activity.mainItem.id);
            UMImage image = new UMImage(activity,
                    R.drawable.sharelogo);
            web.setThumb(image);
            web.setTitle(activity.mainItem.theme);

            // Same fallback as the owner branch, applied to mainItem.content.
            shareAction.withText(
                    "".equals(activity.mainItem.content) ? activity.getString(R.string.turntologin) : activity.mainItem.content)
                    .withMedia(web)
                    .setCallback(activity.shareListener);
        }
        //点击后popwindow隐藏  透明度为1
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
        // showSharePopup runs last, after the first popup is gone and the window alpha is back to
        // 1.
        activity.showSharePopup(shareAction);
    }

}
