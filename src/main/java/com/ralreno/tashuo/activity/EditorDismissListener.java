/*
 * Dialog button listener for MyVoiceEditorActivity. It closes the dialog for any button index and
 * keeps the editor screen open.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class EditorDismissListener implements DialogInterface.OnClickListener {
    final MyVoiceEditorActivity activity;

    EditorDismissListener(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
