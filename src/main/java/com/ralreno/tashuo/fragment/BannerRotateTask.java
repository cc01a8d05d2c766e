/*
 * On each timer tick, sends a what-0 message to the fragment's banner handler, which then moves
 * the pager on its own thread.
 */
package com.ralreno.tashuo.fragment;

import android.os.Message;

import java.util.TimerTask;

class BannerRotateTask extends TimerTask {
    final BannerLoadCallback loader;
    BannerRotateTask(BannerLoadCallback loader) {
        this.loader = loader;
    }
    @Override
    public void run() {
        Message message = new Message();
        message.what = 0;
        loader.fragment.bannerHandler.sendMessage(message);
    }
}
