/*
 * Starts a reply to the comment at position in DiscussActivity. It closes the popup, restores the
 * window alpha, and switches the activity to send mode 2 with the target's replyId and the comment
 * itself stored. It then shows the target's nickname in the input hint and focuses the input.
 * position must be a valid index into comments when the button is clicked.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;

/**
 * 回复按钮点击
 */
class ReplyClickListener implements View.OnClickListener {
    final DiscussActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;
    final int position;

    ReplyClickListener(final DiscussActivity discussActivity, final PopupWindow popupWindow,
                       final WindowManager.LayoutParams layoutParams, final int i) {
        activity = discussActivity;
        popup = popupWindow;
        params = layoutParams;
        position = i;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        activity.sendMode=2;
        activity.replyToId=activity.comments.get(position).replyId;
        // The whole comment is kept alongside replyToId so the send path can read more than its
        // id, as the hint below does with nickName.
        activity.replyComment=activity.comments.get(position);

        activity.contentEdit.setHint(activity.getString(R.string.recall) +activity.replyComment.nickName+": ");

        // The input is made focusable before requestFocus, since requestFocus has no effect on a
        // view that cannot take focus.
        activity.contentEdit.setFocusable(true);
        activity.contentEdit.setFocusableInTouchMode(true);
        activity.contentEdit.requestFocus();
    }
}
