/*
 * Enforces the 200-character limit of FeedbackActivity's advice box and keeps its counter current.
 * onTextChanged saves the new text into activity.inputText, and afterTextChanged then reads it, so
 * the two must run in that order, which TextWatcher does. The counter shows the characters left;
 * for example, 150 typed characters show "(50/200)".
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(final FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.inputText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.selectionStart = activity.adviceEdit.getSelectionStart();//获取光标的位置
        activity.selectionEnd = activity.adviceEdit.getSelectionEnd();
        activity.wordCountView.setText("(" + (200 - activity.inputText.length()) + "/200)");
        // Past 200, the character just before the cursor is deleted from the Editable, the trimmed
        // text is set back on the view, and the cursor is put back at the saved start position.
        if (activity.inputText.length() > 200) {//如果输入的文字超过200个
            s.delete(activity.selectionStart - 1, activity.selectionEnd);
            int tempSelection = activity.selectionStart;
            activity.adviceEdit.setText(s);
            activity.adviceEdit.setSelection(tempSelection);//设置光标位置
        }
    }
}
