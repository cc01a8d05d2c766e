// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: there is no
// chat server, one client per process remembers who is logged in and hands out the managers.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final int ERROR_NO_USER_NAME = 1;
    /** The SDK's answer to a login while a user is logged in. */
    private static final int ERROR_USER_ALREADY_LOGIN = 200;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the user in; there are no chat accounts to check the password against. As in the SDK,
     * a login while a user is logged in fails and leaves that user logged in; a successful one
     * brings the messages that reached the user while away.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(ERROR_NO_USER_NAME, "user name is empty");
            return;
        }
        if (currentUser != null) {
            callback.onError(ERROR_USER_ALREADY_LOGIN, "User is already login");
            return;
        }
        currentUser = username;
        // Here the callback runs at once on the calling thread, whereas the SDK's login answers
        // later from its own thread.
        callback.onSuccess();
        chatManager.deliverWaiting(username);
    }

    /** Logs the current user out; there is no push service to unbind the device from. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    String currentUser() {
        return currentUser;
    }

    String requireUser() {
        String user = currentUser;
        if (user == null) {
            throw new IllegalStateException("not logged in");
        }
        return user;
    }
}
