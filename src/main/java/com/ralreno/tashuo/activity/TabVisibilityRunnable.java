/*
 * Runs on the UI thread and shows redPointIv unless viewPager is on page 3; in that case the red
 * point is left unchanged.
 */
package com.ralreno.tashuo.activity;

import android.view.View;

class TabVisibilityRunnable implements Runnable {
    final PostToUiRunnable task;

    TabVisibilityRunnable(PostToUiRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.activity.viewPager.getCurrentItem() != 3) {
            task.owner.activity.redPointIv.setVisibility(View.VISIBLE);
        }
    }
}
