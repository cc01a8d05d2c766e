/*
 * Reads and writes the contacts and invitation tables through whichever database DatabaseManager
 * last opened, fetching it on every call. Contacts are keyed by user name. Invitations keep their
 * status as an InviteMesageStatus ordinal, which getMessagesList turns back into the enum and
 * updateMessage may overwrite.
 */
package com.ralreno.tashuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hyphenate.easeui.domain.EaseUser;
import com.ralreno.tashuo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天联系人和好友/群申请，存在当前用户的数据库里（DatabaseManager.init 之后才能用）。
 */
public class UserDao {

    static final String TABLE_NAME = "contacts";
    static final String COLUMN_NAME_ID = "username";
    static final String COLUMN_NAME_NICK = "nick";
    static final String COLUMN_NAME_AVATAR = "avatar";

    static final String MESSAGE_TABLE_NAME = "new_friends_msgs";
    static final String COLUMN_NAME_MSG_ID = "id";
    /**
     * This column has the same name as the contact key; in the invitation table it holds the
     * sender.
     */
    static final String COLUMN_NAME_FROM = "username";
    static final String COLUMN_NAME_GROUP_ID = "groupid";
    static final String COLUMN_NAME_GROUP_INVITER = "groupinviter";
    static final String COLUMN_NAME_STATUS = "status";

    /**
     * context is ignored and nothing is opened here; each method asks DatabaseManager at call
     * time.
     */
    public UserDao(Context context) {
    }

    /** Adds the contact, or replaces the one with the same user name. */
    public void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNick());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        // replace is INSERT OR REPLACE, so saving a user name that is already stored overwrites
        // its nick and avatar.
        DatabaseManager.getInstance().getDatabase().replace(TABLE_NAME, null, values);
    }

    public Map<String, EaseUser> getContactList() {
        // Keyed by user name; an empty table gives an empty map, not null.
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
            user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
            user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    /** The invitations and applications, newest first. */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query(MESSAGE_TABLE_NAME, null, null, null, null, null,
                COLUMN_NAME_MSG_ID + " DESC");
        while (cursor.moveToNext()) {
            InviteMessage message = new InviteMessage();
            message.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MSG_ID)));
            message.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
            message.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
            message.setGroupInviter(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_INVITER)));
            // The stored integer indexes values(): 3 gives AGREED and 4 gives REFUSED, and a
            // number past the last constant throws ArrayIndexOutOfBoundsException.
            message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /** Changes the columns in values of the invitation with the id. */
    public void updateMessage(int id, ContentValues values) {
        // Only the columns in values change; an id with no row updates nothing.
        DatabaseManager.getInstance().getDatabase().update(MESSAGE_TABLE_NAME, values, COLUMN_NAME_MSG_ID + " = ?",
                new String[]{String.valueOf(id)});
    }
}
