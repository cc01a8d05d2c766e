/*
 * Forwards a click on the delete control to the note activity's deleteWork, gated by the shared
 * fast-double-click check in AccountUtils.
 */
package com.ralreno.tashuo.activity;

import android.view.View;

import com.ralreno.tashuo.utils.AccountUtils;

class NoteDetailDeleteClickListener implements View.OnClickListener {

    final NoteDetailActivity activity;

    NoteDetailDeleteClickListener(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // deleteWork runs only when isFastDoubleClick returns false; blocked clicks do nothing.
        if (!AccountUtils.isFastDoubleClick()) {
            activity.deleteWork();
        }
    }
}
