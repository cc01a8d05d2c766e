// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: told of the
// messages that reach the logged-in user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
