/*
 * Restyles the discussion activity's submit button from the text length alone, reaching into the
 * activity's submitButton field and resources.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralreno.tashuo.R;

/**
 * 回复输入框内容变化监听：有内容时按钮为“发送”，为空时为“取消”
 */
class CommentTextWatcher implements TextWatcher {
    final XiaowoDiscussActivity activity;

    CommentTextWatcher(XiaowoDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every keystroke, so all three setters repeat while typing. Only reaching
        // length 0 switches the background, text colour and label back to the idle look.
        if (s.length() > 0) {
            activity.submitButton.setBackground(activity.getResources().getDrawable(R.drawable.discuss_button_fouse));
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.white_color));
            activity.submitButton.setText(activity.getString(R.string.send));
        } else {
            activity.submitButton.setText(activity.getString(R.string.canlcle));
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.item_time_word_color));
            activity.submitButton.setBackground(activity.getResources().getDrawable(R.drawable.discuss_button));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
