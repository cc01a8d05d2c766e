/*
 * Restyles DiscussActivity.sendButton as the comment box is typed into. The button reads "send"
 * with the highlighted background whenever there is text, and falls back to "cancel" with the
 * plain background once the box is emptied.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralreno.tashuo.R;

/**
 * 输入框内容变化监听
 */
class DiscussInputWatcher implements TextWatcher {
    final DiscussActivity activity;

    DiscussInputWatcher(final DiscussActivity discussActivity) {
        activity = discussActivity;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        // The two tests are exclusive, so each change applies exactly one style: typing the first
        // character switches to send, and deleting the last one switches back.
        if(s.length()>0){
            activity.sendButton.setBackground(activity.getResources().getDrawable(R.drawable.discuss_button_fouse));
            activity.sendButton.setTextColor(activity.getResources().getColor(R.color.white_color));
            activity.sendButton.setText(activity.getString(R.string.send));
        }
        // Clearing the box in code, for example with setText(""), also ends here and resets the
        // button.
        if(s.length()==0){
            activity.sendButton.setText(activity.getString(R.string.canlcle));
            activity.sendButton.setTextColor(activity.getResources().getColor(R.color.item_time_word_color));
            activity.sendButton.setBackground(activity.getResources().getDrawable(R.drawable.discuss_button));

        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
