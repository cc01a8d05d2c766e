package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;

// 删除回复点击
class DeleteCommentClickListener implements View.OnClickListener {
    final DiscussActivity activity;
    final Button hideButton;
    final Button deleteButton;
    final int position;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    DeleteCommentClickListener(final DiscussActivity discussActivity, final Button button,
                               final Button button1,
                               final int i,
                               final PopupWindow
                                       popupWindow,
                               final WindowManager.LayoutParams layoutParams) {
        activity = discussActivity;
        hideButton = button;
        deleteButton = button1;
        position = i;
        popup = popupWindow;
        params = layoutParams;
    }

    /**
     * Delete takes two clicks, with activity.deleteNeedsConfirm as the flag. The first click hides
     * the other button, turns this one into a red confirm and clears the flag. The second click
     * deletes position and closes the popup. The flag must be true when the popup opens for the
     * confirm step to appear.
     */
    @Override
    public void onClick(View v) {
        //第一次点击是 显示 确定 按钮
        if(activity.deleteNeedsConfirm){
            hideButton.setVisibility(View.GONE);
            deleteButton.setText(R.string.delect_comments);
            deleteButton.setTextColor(activity.getResources().getColor(R.color.discuss_pop_text_red));
            activity.deleteNeedsConfirm=false;
        }else {
            activity.deleteComment(position);
            popup.dismiss();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }
}
