/*
 * Holds the name of a user preferences store, its key names, and a user's profile, token and
 * counts in public fields.
 */
package com.ralreno.tashuo.data;

public class UserPreferences {

    /**
     * These names are static but not final, so an assignment anywhere changes them for every later
     * reader.
     */
    public static String PREF_NAME = "user";
    public static String KEY_USER_ID = "userId";
    public static String KEY_TOKEN = "token";
    public static String KEY_PHONE = "phone";
    public static String KEY_NICK_NAME = "nickName";
    public static String KEY_GENDER = "gender";
    public static String KEY_STATE = "state";
    public static String KEY_CREATE_TIME = "createTime";
    public static String KEY_LAST_LOGIN_TIME = "lastLoginTime";
    public static String KEY_SIGN = "sign";
    public static String KEY_HEAD = "head";
    public static String KEY_SMALL_HEAD = "smallHead";
    public static String KEY_LOCATED = "located";
    /**
     * Key names and fields do not line up one to one: KEY_FANS, KEY_FOCUSED and KEY_INTERESTED sit
     * beside fansCount, focusedCount and interestedCount, and version has no key.
     */
    public static String KEY_FANS = "fans";
    public static String KEY_INTEREST = "interest";
    public static String KEY_FOCUSED = "focused";
    public static String KEY_INTERESTED = "interested";

    public long userId;
    public String token;
    public String phone;
    public String nickName;
    public String sign;
    public String head;
    public String smallHead;
    public String interest;
    public int gender;
    public int state;
    public int version;
    public int fansCount;
    public int focusedCount;
    public int interestedCount;
    public int located;

}
