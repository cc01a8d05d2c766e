// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: the members of
// each group. Answering a request to join, or an invitation to join, changes who is a member.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {

    private final EMClient client;
    /** Each group's members, by group id. */
    final Map<String, Set<String>> members = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** The logged-in user lets the applicant into the group. */
    public synchronized void acceptApplication(String username, String groupId) {
        String me = client.requireUser();
        EMContactManager.requireName(username);
        Set<String> group = membersOf(groupId);
        group.add(me);
        group.add(username);
    }

    /** The applicant stays out of the group. The reason has nobody to go to here. */
    public synchronized void declineApplication(String username, String groupId, String reason) {
        client.requireUser();
        EMContactManager.requireName(username);
        membersOf(groupId).remove(username);
    }

    /** The logged-in user joins the group the inviter belongs to. */
    public synchronized void acceptInvitation(String groupId, String inviter) {
        String me = client.requireUser();
        EMContactManager.requireName(inviter);
        Set<String> group = membersOf(groupId);
        group.add(inviter);
        group.add(me);
    }

    /** The logged-in user stays out of the group. The reason has nobody to go to here. */
    public synchronized void declineInvitation(String groupId, String inviter, String reason) {
        String me = client.requireUser();
        EMContactManager.requireName(inviter);
        membersOf(groupId).remove(me);
    }

    private Set<String> membersOf(String groupId) {
        if (groupId == null || groupId.isEmpty()) {
            throw new IllegalArgumentException("no group id");
        }
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            members.put(groupId, set);
        }
        return set;
    }
}
