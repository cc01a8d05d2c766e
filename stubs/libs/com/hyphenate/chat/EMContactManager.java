// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: the users'
// contact lists. Answering a friend invitation changes the lists of the logged-in user and of the
// user who invited.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private final EMClient client;
    /** Each user's contacts, by user name. */
    final Map<String, Set<String>> contacts = new HashMap<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** The inviter and the logged-in user become each other's contacts. */
    public synchronized void acceptInvitation(String username) {
        // Failures here are unchecked IllegalStateException or IllegalArgumentException, where the
        // SDK throws its checked HyphenateException.
        String me = client.requireUser();
        requireName(username);
        contactsOf(me).add(username);
        contactsOf(username).add(me);
    }

    /** The inviter and the logged-in user stay out of each other's contacts. */
    public synchronized void declineInvitation(String username) {
        String me = client.requireUser();
        requireName(username);
        contactsOf(me).remove(username);
        contactsOf(username).remove(me);
    }

    private Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new HashSet<>();
            contacts.put(user, set);
        }
        return set;
    }

    static void requireName(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("no user name");
        }
    }
}
