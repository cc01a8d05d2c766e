// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: messages go
// from one user to another inside this process and are kept as their conversations. A message
// reaches the message listeners when its receiver is the user logged in at the time it is sent.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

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

    public void sendMessage(EMMessage message) {
        message.from = client.currentUser();
        messages.add(message);
        if (message.to == null || !message.to.equals(client.currentUser())) {
            return;
        }
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }

    /** The logged-in user's conversation with the user; an empty one when they have none yet. */
    public EMConversation getConversation(String username) {
        return new EMConversation(client.currentUser(), username, messages);
    }
}
