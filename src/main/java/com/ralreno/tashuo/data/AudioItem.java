package com.ralreno.tashuo.data;

public class AudioItem {

    public static final String NAME = "name"; // 名字
    public static final String TIMESTAMP = "timestamp"; // 时间戳
    public static final String URL = "url"; // 录音文件地址
    public static final String DURATION = "duration"; // 长度

    public String name; //名字
    public String url; // 地址
    public int duration; // 长度
    public long timestamp;//时间戳
    /**
     * isPlaying and isLoading are Boolean objects, null until assigned. Unboxing either one before
     * then throws NullPointerException.
     */
    public Boolean isPlaying; //是否正在播放
    public Boolean isLoading; //是否正在下载

}
