/*
 * Handles the second popup button in SaidDetailActivity. For the owner, it opens
 * MyVoiceEditorActivity with workItem passed as a serializable extra. For anyone else, it toggles
 * collect through activity.collectWork and then dismisses the popup and restores the window alpha.
 * The owner branch leaves the popup open.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.utils.AccountUtils;

class EditOrCollectClickListener implements View.OnClickListener {

    final SaidDetailActivity activity;
    final boolean isOwner;
    final int collectState;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    EditOrCollectClickListener(SaidDetailActivity activity, boolean isOwner, int collectState, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.isOwner = isOwner;
        this.collectState = collectState;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        if (AccountUtils.isFastDoubleClick()) {
            return;
        }
        if (isOwner) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("activity", "myvoiceeditor");
            // workItem goes into a Bundle under the key workitem. The string extra named activity
            // carries myvoiceeditor.
            bundle.putSerializable("workitem", activity.workItem);
            intent.putExtras(bundle);
            activity.startActivity(intent.setClass(activity, MyVoiceEditorActivity.class));
        } else {
            // collectState is the value captured when the popup was built. 0 requests 1, and any
            // other value requests 0.
            if (collectState == 0) {
                activity.collectWork(1);
            } else {
                activity.collectWork(0);
            }
            //点击后popwindow隐藏  透明度为1
            popupWindow.dismiss();
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

}
