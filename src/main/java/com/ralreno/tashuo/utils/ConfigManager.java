/*
 * Lazily created singleton that keeps the application context, delegates chat settings to
 * AppSettings and caches the contact map. init must run first: it starts AppSettings and stores
 * the context that getContactList hands to UserDao.
 */
package com.ralreno.tashuo.utils;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.ralreno.tashuo.db.UserDao;

import java.util.Map;

/**
 * 聊天相关的配置：当前聊天用户、联系人和聊天设置（AppSettings）。
 */
public class ConfigManager {

    private static ConfigManager instance;

    private Context appContext;
    /** Read from the current user's database on first use. */
    private Map<String, EaseUser> contactList;
    private boolean contactsUpdated;

    public synchronized static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        AppSettings.init(context);
    }

    public void setUserName(String userName) {
        getModel().setCurrentUsername(userName);
    }

    /**
     * 登出当前聊天用户。The contacts are read again from the next user's database.
     */
    public void loadConfig(boolean unbindDeviceToken, EMCallBack callback) {
        // Cleared before logging out, so the next getContactList reads the contacts from the
        // database again.
        contactList = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public Map<String, EaseUser> getContactList() {
        // Read once, then served from memory until loadConfig clears it.
        if (contactList == null) {
            contactList = new UserDao(appContext).getContactList();
        }
        return contactList;
    }

    public AppSettings getModel() {
        return AppSettings.getInstance();
    }

    public void setContactsUpdated(boolean updated) {
        contactsUpdated = updated;
    }
}
