/*
 * Shows the fragment's red point when the static viewPager is on any page other than index 1. On
 * page 1 the view is left unchanged, not hidden.
 */
package com.ralreno.tashuo.fragment;

import android.view.View;

class MySpaceTabRunnable implements Runnable {
    final MySpacePostRunnable outer;

    MySpaceTabRunnable(MySpacePostRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (MySpaceFragment.viewPager.getCurrentItem() != 1) {
            outer.outer.fragment.redPointView.setVisibility(View.VISIBLE);
        }
    }
}
