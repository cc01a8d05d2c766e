/*
 * Holds one topic: its theme, content, url, image, counts of comments and popularity, state, sort
 * order and times, with key names.
 */
package com.ralreno.tashuo.data;

public class TopicItem {

    public static final String ID = "id";
    public static final String THEME = "theme";
    public static final String CONTENT = "content";
    public static final String URL = "url"; // 地址
    public static final String TOPIC = "topic";
    public static final String IMAGE = "image";
    public static final String POPULARITY = "popularity"; // 人气
    public static final String COMMENTS = "comments"; // 评论总数
    public static final String CREATE_TIME = "createTime"; // 创建时间
    public static final String PUBLISH_TIME = "publishTime";
    public static final String STATE = "state";

    public long id;
    public int state;
    public int comments;
    public int popularity;
    /**
     * sort, smallHead and isPlay have no key constant here.
     */
    public int sort;
    public String smallHead;
    public long createTime;
    public long publishTime;
    public String theme;
    public String content;
    public String url;
    public String topic;
    public String image;
    /**
     * A Boolean object, null until set; unboxing it before then throws NullPointerException.
     */
    public Boolean isPlay;

}
