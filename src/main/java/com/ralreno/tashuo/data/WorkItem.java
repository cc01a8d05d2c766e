/*
 * Holds one work: its author, recording url and duration, theme, topic, channel, image, counts of
 * likes, comments, collects and popularity, and its times, with key names. Its fields match
 * MainItem's, except that it adds channel and spells userId in camel case. Being Serializable with
 * no declared serialVersionUID, its stream identity is derived from its fields, so changing them
 * breaks reading works serialized earlier.
 */
package com.ralreno.tashuo.data;

import java.io.Serializable;

/**
 * 作品item实体
 */
public class WorkItem implements Serializable {

    public static final String ID = "id";
    public static final String TIMESTAMP = "timestamp"; // 时间
    public static final String THEME = "theme"; // 主题
    public static final String USERID ="userId";
    public static final String NICKNAME = "nickName";
    public static final String GENDER = "gender";
    public static final String SMALLHEAD = "smallHead";
    public static final String TOPIC = "topic";
    public static final String CHANNEL = "channel";
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public static final String COMMENTS = "comments"; //评论数
    public static final String COLLECT = "collect"; //收藏数
    public static final String STATE = "state";
    public static final String DURATION = "duration"; //广播额时长
    public static final String PUBLISHTIME = "publishTime"; // 发布时间
    public static final String LIKE = "like"; // 点赞数
    public static final String CREATTIME = "createTime"; // 创建时间
    public static final String IMAGE = "image";
    public static final String POPULARITY = "popularity";
    /**
     * A Boolean object, so it is null until set, and unboxing it earlier throws
     * NullPointerException.
     */
    public Boolean isplay; //是否被播放
    public int collect; //收藏数
    public int comments; //评论数
    public int duration; //广播时间
    /**
     * nowtime and isplay have no key constant here.
     */
    public long nowtime; //时间
    public int state;
    public int like; //点赞
    public int gender;//性别
    public long timestamp;
    public String url; //录音文件url
    public String topic; //主题
    public String theme; // 主题
    public String channel;
    public long id;
    public long userId;
    public String nickName;
    public long createTime;//创建时间
    public String smallHead;
    public String content;
    public String image;
    public int popularity; //人气
    public long publishTime;

}
