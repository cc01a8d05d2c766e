/*
 * Two-tap delete for a comment in XiaowoDiscussActivity's popup menu. The first tap hides
 * hideButton and turns deleteButton into a red confirm label. The second tap deletes the comment
 * at position, closes the popup and makes the window fully opaque again. The current stage is kept
 * in activity.firstDeleteTap, not in this listener.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;

class XiaowoCommentPopupClickListener implements View.OnClickListener {

    final XiaowoDiscussActivity activity;
    final Button hideButton;
    final Button deleteButton;
    final int position;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams layoutParams;

    XiaowoCommentPopupClickListener(final XiaowoDiscussActivity activity, Button hideButton, Button delectButton,
                             int position, PopupWindow popupWindow, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.hideButton = hideButton;
        this.deleteButton = delectButton;
        this.position = position;
        this.popupWindow = popupWindow;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onClick(View v) {
        // activity.firstDeleteTap is shared by every popup. It is set back to true before deleting, so
        // the next popup starts at the first stage.
        if(activity.firstDeleteTap) {
            hideButton.setVisibility(View.GONE);
            activity.firstDeleteTap = false;
            deleteButton.setText(R.string.delect_comments);
            deleteButton.setTextColor(activity.getResources().getColor(
                    R.color.discuss_pop_text_red));
        } else {
            activity.firstDeleteTap = true;
            // The comment's type value is passed to deleteComment along with its list position.
            activity.deleteComment(activity.comments.get(position).type, position);
            popupWindow.dismiss();
            // Alpha 1f makes the activity window fully opaque again once the popup is gone.
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }
}
