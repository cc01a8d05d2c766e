package com.ralreno.tashuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人，存在当前用户的数据库里（DatabaseManager.init 之后才能用）。
 */
public class UserDao {

    static final String TABLE_NAME = "contacts";
    static final String COLUMN_NAME_ID = "username";
    static final String COLUMN_NAME_NICK = "nick";
    static final String COLUMN_NAME_AVATAR = "avatar";

    public UserDao(Context context) {
    }

    /** Adds the contact, or replaces the one with the same user name. */
    public void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNick());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        DatabaseManager.getInstance().getDatabase().replace(TABLE_NAME, null, values);
    }

    public Map<String, EaseUser> getContactList() {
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
}
