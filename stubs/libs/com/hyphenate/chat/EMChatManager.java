// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: messages go
// from one user to another inside this process and are kept as their conversations. A message
// reaches the message listeners when its receiver is the user logged in at the time it is sent,
// or else when the receiver next logs in.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** How long the service takes to send a user the waiting messages after a login. */
    private static final long SYNC_MILLIS = 500;

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Every message sent, oldest first. */
    private final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        message.from = client.currentUser();
        messages.add(message);
        if (message.to == null || !message.to.equals(client.currentUser())) {
            return;
        }
        message.delivered = true;
        deliver(Collections.singletonList(message));
    }

    /**
     * At a login: the messages that reached the user while away go to the listeners on the main
     * looper, once each, after the round trip the service takes to send them (the app's screens
     * have registered their listeners by then).
     */
    void deliverWaiting(String user) {
        List<EMMessage> waiting = new ArrayList<>();
        for (EMMessage message : messages) {
            if (!message.delivered && user.equals(message.to)) {
                message.delivered = true;
                waiting.add(message);
            }
        }
        if (!waiting.isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> deliver(waiting), SYNC_MILLIS);
        }
    }

    private void deliver(List<EMMessage> received) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }

    /** The logged-in user's conversation with the user; an empty one when they have none yet. */
    public EMConversation getConversation(String username) {
        // The SDK's getConversation gives null for a user with no conversation yet; this one
        // always builds a new EMConversation over the shared message list.
        return new EMConversation(client.currentUser(), username, messages);
    }
}
