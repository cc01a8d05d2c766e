/*
 * Holds one event on a work: who posted it, when, its theme and its content, with key names for
 * reading it.
 */
package com.ralreno.tashuo.data;

public class EventItem {
    public static final String EVENT_ID = "eventId";
    public static final String WORK_ID = "workId";
    public static final String USER_ID = "userId";
    public static final String TIMESTAMP = "timestamp";
    public static final String NICK_NAME = "nickName";
    public static final String SMALL_HEAD = "smallHead";
    public static final String THEME = "theme";
    public static final String CONTENT = "content";


    /**
     * type and createTime have no key constant here, and the id field is named differently from
     * EVENT_ID.
     */
    public int type;
    public long id;
    public long userId;
    public long timestamp;
    public long createTime;
    public long workId;
    public String theme;
    public String nickName;
    public String smallHead;
    public String content;

}
