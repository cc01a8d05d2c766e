/*
 * Holds a user's profile: nickname, avatar, sign, gender, interest and fans values and a
 * timestamp, with key names for reading it.
 */
package com.ralreno.tashuo.data;

public class UserProfile {

    public static final String USER_ID = "userId";
    public static final String NICK_NAME = "nickName";
    public static final String GENDER = "gender";
    public static final String SMALL_HEAD = "smallHead";
    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timestamp";
    public static final String FANS = "fans";
    public static final String INTEREST = "interest";

    public long userId;
    public String nickName;
    public String smallHead;
    public String sign;
    public int gender;
    public int interest;
    public int fans;
    public long timestamp;
    /**
     * state has no key constant here, unlike the other fields, and defaults to 0.
     */
    public int state;//是否关注 1是

}
