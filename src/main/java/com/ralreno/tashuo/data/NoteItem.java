/*
 * Holds one notification's id, content, creation time and type; type has no key constant here.
 */
package com.ralreno.tashuo.data;

/**
 * 通知实体
 */
public class NoteItem {

    public static final String ID = "id";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "createTime";

    public long id;
    public long createTime;
    public String content;
    public int type;

}
