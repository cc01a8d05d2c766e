/*
 * Ignores the message list: every received batch calls run directly on a new PostToUiRunnable
 * wrapping this listener, on the thread delivering the callback.
 */
package com.ralreno.tashuo.activity;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 消息监听
 */
class ChatMessageListener implements EMMessageListener {
    final MainActivity activity;

    ChatMessageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        new PostToUiRunnable(this).run();
    }
}
