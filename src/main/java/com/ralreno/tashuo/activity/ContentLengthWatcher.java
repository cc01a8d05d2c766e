/*
 * Limits the editor's description to 200 characters. onTextChanged stores the latest text in
 * workInfoText. afterTextChanged shows a toast at exactly 200 and trims anything longer.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralreno.tashuo.R;

class ContentLengthWatcher implements TextWatcher {
    final MyVoiceEditorActivity activity;

    ContentLengthWatcher(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.workInfoText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.workInfoText.length() == 200) {
            Toast.makeText(activity, R.string.full_edit120, Toast.LENGTH_SHORT).show();
        }

        // The selection is read after the edit, so the trim below targets the character just
        // before the cursor.
        activity.infoSelectionStart = activity.workInfoEdit.getSelectionStart();
        activity.infoSelectionEnd = activity.workInfoEdit.getSelectionEnd();

        if (activity.workInfoText.length() > 200) {
            // For example, with 201 characters and the cursor at 201, the range 200 to 201 is
            // removed, leaving 200 characters.
            s.delete(activity.infoSelectionStart - 1, activity.infoSelectionEnd);
            int tempSelection = activity.infoSelectionStart;
            activity.workInfoEdit.setText(s);
            activity.workInfoEdit.setSelection(tempSelection);
        }
    }
}
