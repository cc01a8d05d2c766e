/*
 * Touch listener for CommunityFragment that returns false, so every touch event passes on to the
 * view's other handlers.
 */
package com.ralreno.tashuo.fragment;

import android.view.MotionEvent;
import android.view.View;

class CommunityTouchListener implements View.OnTouchListener {
    final CommunityFragment fragment;

    CommunityTouchListener(CommunityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
