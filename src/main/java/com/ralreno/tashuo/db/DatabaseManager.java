/*
 * Keeps one helper for the logged-in user's database; init must run before getDatabase, which
 * otherwise has no helper to ask.
 */
package com.ralreno.tashuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.UserPreferences;

/**
 * The app's own database. Each user has one, named after the user id in "userinfo".
 */
public class DatabaseManager {

    private static DatabaseManager instance = new DatabaseManager();

    private DbOpenHelper helper;

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Opens the database of the user now logged in, closing the one opened before.
     */
    public synchronized void init() {
        Context context = BaseApplication.getAppContext();
        long userId = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getLong(UserPreferences.KEY_USER_ID, 0);
        if (helper != null) {
            helper.close();
        }
        // User id 42 opens 42_tashuo.db; with no stored id the name is 0_tashuo.db.
        helper = new DbOpenHelper(context, userId + "_tashuo.db");
    }

    /**
     * Locks against init, so the helper cannot be swapped during the call.
     */
    synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
