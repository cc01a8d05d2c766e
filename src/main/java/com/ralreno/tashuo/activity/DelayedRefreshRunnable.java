/*
 * Starts a pull-to-refresh on the discussion list when run, going through the owning
 * DiscussSendCallback to its activity's refreshLayout.
 */
package com.ralreno.tashuo.activity;

/**
 * 延时刷新
 */
class DelayedRefreshRunnable implements Runnable {
    final DiscussSendCallback owner;

    DelayedRefreshRunnable(final DiscussSendCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.refreshLayout.autoRefresh();//触发刷新
    }
}
