/*
 * Caps the editor title at 12 characters. onTextChanged keeps the latest text in titleText.
 * afterTextChanged shows a toast at exactly 12 characters and trims anything longer.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralreno.tashuo.R;

class TitleLengthWatcher implements TextWatcher {
    final MyVoiceEditorActivity activity;

    TitleLengthWatcher(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.titleText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.titleText.length() == 12) {
            Toast.makeText(activity, R.string.full_edit12, Toast.LENGTH_SHORT).show();
        }

        // The selection is read after the edit, so the trim below targets the character just
        // before the cursor.
        activity.titleSelectionStart = activity.titleEdit.getSelectionStart();
        activity.titleSelectionEnd = activity.titleEdit.getSelectionEnd();

        if (activity.titleText.length() > 12) {
            // For example, with 13 characters and the cursor at 13, the range 12 to 13 is deleted,
            // leaving 12 characters.
            s.delete(activity.titleSelectionStart - 1, activity.titleSelectionEnd);
            int tempSelection = activity.titleSelectionStart;
            activity.titleEdit.setText(s);
            activity.titleEdit.setSelection(tempSelection);
        }
    }
}
