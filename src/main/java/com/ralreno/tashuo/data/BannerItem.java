/*
 * Holds one banner's sort order, type, image url, link and topic, with their key names; being
 * Serializable, a whole banner can be passed as one object.
 */
package com.ralreno.tashuo.data;

import java.io.Serializable;

public class BannerItem implements Serializable {

    public static final String SORT = "sort"; // 顺序
    public static final String TYPE = "type"; // 类型
    public static final String URL = "url"; // 图片地址
    public static final String LINK = "link"; // 链接地址
    public static final String TOPIC = "topic"; //主题

    public int type; //类型
    public long sort;
    public String url;
    public String link;
    public String topic;

}
