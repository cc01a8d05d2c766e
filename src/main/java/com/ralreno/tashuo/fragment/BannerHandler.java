/*
 * Advances the held fragment's banner pager by one page each time a message whose what is 0
 * arrives; messages with any other code are ignored.
 */
package com.ralreno.tashuo.fragment;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final RecommendFragment fragment;
    BannerHandler(RecommendFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0 : {
                fragment.bannerPager.setCurrentItem(fragment.bannerPager.getCurrentItem() + 1);
            } break;
        }
    }
}
