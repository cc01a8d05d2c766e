/*
 * Click handler that builds a Umeng web share for the current workItem: a link ending in its id,
 * the app share logo as thumbnail, its theme as title and its content as text, with
 * activity.shareListener as the callback. It then closes this popup, restores window opacity and
 * passes the ShareAction on to showSharePopup.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

class NoteDetailShareClickListener implements View.OnClickListener {

    final NoteDetailActivity activity;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    NoteDetailShareClickListener(NoteDetailActivity activity, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        ShareAction shareAction = new ShareAction(activity);
        UMWeb web = new UMWeb("http://api.notes-app.example/article/" + activity.workItem.id);
        UMImage image = new UMImage(activity, R.drawable.sharelogo);
        web.setThumb(image);
        web.setTitle(activity.workItem.theme);
        shareAction
                .withText("".equals(activity.workItem.content) ? activity.getString(R.string.turntologin) : activity.workItem.content)
                .withMedia(web)
                .setCallback(activity.shareListener);
        // The popup is closed and full opacity restored before showSharePopup receives this same
        // ShareAction, which shares once the user picks a platform there.
        popupWindow.dismiss();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
        activity.showSharePopup(shareAction);
    }
}
