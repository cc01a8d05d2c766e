/*
 * Holds one comment: its author, content, times and the user it replies to, with key names for
 * reading it.
 */
package com.ralreno.tashuo.data;

/**
 * 评论实体
 */
public class CommentItem {

    public static final String ID = "id";
    public static final String USER_ID = "userId";
    public static final String NICK_NAME = "nickName";
    public static final String SMALL_HEAD = "smallHead";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "createTime";
    public static final String TIMESTAMP = "timestamp"; // 时间
    /**
     * TO and TO_NAME are the keys for the toUserId and toNickName fields; replyId has no key here.
     */
    public static final String TO = "to";
    public static final String TO_NAME = "toName";

    public long id;
    public long replyId;
    public long userId;
    public String nickName;
    public String smallHead;
    public String content;
    public long createTime;
    public long timestamp;
    public long toUserId;
    public String toNickName;

}
