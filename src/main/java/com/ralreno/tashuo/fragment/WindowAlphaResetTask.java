/*
 * Runnable that closes a popup and restores the host activity's window to full opacity by setting
 * alpha 1 on the given layout params and applying them; the params object passed in is changed in
 * place.
 */
package com.ralreno.tashuo.fragment;

import android.view.WindowManager;
import android.widget.PopupWindow;

class WindowAlphaResetTask implements Runnable {
    final MyVoiceFragment fragment;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    WindowAlphaResetTask(MyVoiceFragment fragment, PopupWindow popup, WindowManager.LayoutParams params) {
        this.fragment = fragment;
        this.popup = popup;
        this.params = params;
    }

    @Override
    public void run() {
        popup.dismiss();
        params.alpha = 1f;
        fragment.activity.getWindow()
                .setAttributes(params);
    }
}
