/*
 * Only gathers key names for a media item's values; it declares no fields or methods, so it is
 * used just through its constants.
 */
package com.ralreno.tashuo.data;

/**
 * 媒体实体
 */
public class MediaItem {

    public static final String THEME = "theme"; // 主题
    public static final String CHANNEL = "channel";
    public static final String IMAGE = "image";
    public static final String TOPIC = "topic";
    public static final String STATE = "state";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String DURATION = "duration"; // 音频时长

}
