/*
 * Caps the draft title at 12 characters as the user types.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralreno.tashuo.R;

/**
 * Keeps the draft's title to at most 12 characters. A toast warns at 12, and the characters past
 * the limit are dropped.
 */
class ThemeTextWatcher implements TextWatcher {
    final NoteDetailActivity activity;

    ThemeTextWatcher(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the Editable itself, so the length that afterTextChanged reads is the current
        // one.
        activity.themeText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.themeText.length() == 12) {
            Toast.makeText(activity, R.string.full_edit12, Toast.LENGTH_SHORT).show();
        }
        if (activity.themeText.length() > 12) {
            // The delete changes s again, so these callbacks run once more with length 12 and the
            // toast also shows when a keystroke or paste goes past the limit.
            s.delete(12, s.length());
        }
    }
}
