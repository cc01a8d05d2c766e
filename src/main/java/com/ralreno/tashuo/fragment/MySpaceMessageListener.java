/*
 * For every batch of incoming chat messages, creates a MySpacePostRunnable with this listener,
 * whose field holds the space fragment, and runs it at once; the messages themselves are not read.
 */
package com.ralreno.tashuo.fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Told of new chat messages off the UI thread; MySpacePostRunnable shows the red point there.
 */
class MySpaceMessageListener implements EMMessageListener {
    final MySpaceFragment fragment;

    MySpaceMessageListener(MySpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        new MySpacePostRunnable(this).run();
    }
}
