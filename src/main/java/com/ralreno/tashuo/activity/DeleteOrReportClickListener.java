/*
 * Handles the popup button that either deletes the user's own work in two taps or, for another
 * user's work, opens ReportActivity. The two delete stages share state through
 * activity.firstDeleteTap, which lives on the activity and survives between taps on the same
 * popup. activity.deleteWork runs only on the confirming tap, which also resets the flag to true.
 * Only the report branch dismisses the popup and restores the window alpha.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.AccountUtils;

class DeleteOrReportClickListener implements View.OnClickListener {
    final SaidDetailActivity activity;
    final boolean isOwner;
    final Button deleteButton;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    DeleteOrReportClickListener(SaidDetailActivity activity, boolean isOwner, Button deleteButton, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.isOwner = isOwner;
        this.deleteButton = deleteButton;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Returns before either branch whenever AccountUtils.isFastDoubleClick reports true.
        if (AccountUtils.isFastDoubleClick()) {
            return;
        }
        if (isOwner) {
            // The first tap only clears activity.firstDeleteTap and relabels the button in red. The popup
            // stays open so the same button can be tapped again to confirm.
            if (activity.firstDeleteTap) {
                activity.firstDeleteTap = false;
                deleteButton.setText(R.string.real_delect_work);
                deleteButton.setTextColor(activity.getResources().
                        getColor(R.color.discuss_pop_text_red));
            } else {
                // The flag is reset before deleteWork, so the next delete attempt starts again at
                // the first stage.
                activity.firstDeleteTap = true;
                activity.deleteWork();
            }
        } else {
            Intent intent = new Intent();
            // The report screen receives the id of mainItem under the extra key workId.
            intent.putExtra("workId", activity.mainItem.id);
            activity.startActivity(intent.setClass(activity, ReportActivity.class));
            //点击后popwindow隐藏  透明度为1
            popupWindow.dismiss();
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }
}
