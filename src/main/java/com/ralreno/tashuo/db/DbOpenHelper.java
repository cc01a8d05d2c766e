/*
 * Creates the contacts and invitation tables the first time a user's database file is opened.
 */
package com.ralreno.tashuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade is empty, so raising this runs no schema changes on existing files.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CONTACTS_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT)";

    private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + UserDao.MESSAGE_TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_MSG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + UserDao.COLUMN_NAME_FROM + " TEXT, "
            + UserDao.COLUMN_NAME_GROUP_ID + " TEXT, "
            + UserDao.COLUMN_NAME_GROUP_INVITER + " TEXT, "
            + UserDao.COLUMN_NAME_STATUS + " INTEGER)";

    DbOpenHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CONTACTS_TABLE_CREATE);
        db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
