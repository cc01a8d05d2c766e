/*
 * onTextChanged stores the current text in the activity's contentText, and afterTextChanged checks
 * that field's length.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralreno.tashuo.R;

/**
 * Keeps the draft's description to at most 200 characters. A toast warns at 200, and the
 * characters past the limit are dropped.
 */
class ContentTextWatcher implements TextWatcher {
    final NoteDetailActivity activity;

    ContentTextWatcher(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.contentText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.contentText.length() == 200) {
            Toast.makeText(activity, R.string.full_edit120, Toast.LENGTH_SHORT).show();
        }
        // Pasting 250 characters trims the text to 200. The delete fires the watcher again, which
        // now sees exactly 200 and shows the toast.
        if (activity.contentText.length() > 200) {
            s.delete(200, s.length());
        }
    }
}
