/*
 * Adds item and event key names to those inherited from EaseConstant, so callers reach both sets
 * through this class.
 */
package com.ralreno.tashuo.data;

import com.hyphenate.easeui.EaseConstant;

public class ChatEventConstants extends EaseConstant {

    public static final String ITEM_NEW_FRIENDS = "item_new_friends";
    public static final String ITEM_GROUPS = "item_groups";
    public static final String ITEM_CHATROOM = "item_chatroom";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String CONFLICT = "conflict";
    public static final String ITEM_ROBOTS = "item_robots";

    public static final String MSG_TYPE = "msgtype";

    /**
     * Action names for group and contact changes; each value is its constant's name in lower case.
     */
    public static final String ACTION_GROUP_CHANGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";
}
