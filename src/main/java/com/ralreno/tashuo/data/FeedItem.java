/*
 * Holds one feed entry: its poster, gender, avatar, content, times and an optional work and theme,
 * with key names.
 */
package com.ralreno.tashuo.data;

public class FeedItem {

    public static final String ID = "id";
    public static final String USER_ID = "userId";
    public static final String NICK_NAME = "nickName";
    public static final String GENDER = "gender";
    /**
     * Dotted form of the gender key, beside plain GENDER, for the one gender field.
     */
    public static final String OWNER_GENDER = "owner.gender";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "createTime";
    public static final String TIMESTAMP = "timestamp"; // 时间
    public static final String SMALL_HEAD = "smallHead";
    public static final String WORK_ID = "workId";
    public static final String THEME = "theme";

    public int type;
    public long id;
    public long userId;
    public long createTime;
    public long timestamp;
    /**
     * As a primitive, workId cannot be null, so an absent id stays 0.
     */
    public long workId;// Nullable
    public String nickName;
    public int gender;
    public String smallHead;
    public String content;// Nullable
    public String theme; // Nullable
    public int state;

}
