/*
 * Click handler for a MyVoiceEditorActivity dialog. Any button just dismisses the dialog, leaving
 * the editor and its player as they are.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;

class EditorCancelListener implements DialogInterface.OnClickListener {
    final MyVoiceEditorActivity activity;

    EditorCancelListener(MyVoiceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
