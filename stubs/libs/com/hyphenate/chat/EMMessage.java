// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: a text message
// from one user to another.
package com.hyphenate.chat;

public class EMMessage {

    /** Set by the chat manager when the message is sent: the user logged in at that time. */
    String from;
    /** Whether the message listeners of its receiver have been given it. */
    boolean delivered;
    final String to;
    final String text;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public EMMessageBody getBody() {
        return new EMTextMessageBody(text);
    }
}
