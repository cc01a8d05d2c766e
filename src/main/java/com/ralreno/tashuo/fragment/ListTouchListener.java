/*
 * Touch listener for RecommendFragment's list that only passes touches through; it keeps a
 * reference to the fragment but never reads it.
 */
package com.ralreno.tashuo.fragment;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final RecommendFragment fragment;

    ListTouchListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning false leaves the touch unconsumed, so the list still scrolls and takes clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
