// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: the text a text
// message carries.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
