// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: the messages
// between the logged-in user and one other user.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String me, String other, List<EMMessage> all) {
        for (EMMessage message : all) {
            if (me != null && (me.equals(message.from) && other.equals(message.to)
                    || other.equals(message.from) && me.equals(message.to))) {
                messages.add(message);
            }
        }
    }

    /** The messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
