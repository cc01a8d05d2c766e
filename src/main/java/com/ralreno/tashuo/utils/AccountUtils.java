/*
 * Holds an app-wide click throttle shared by all callers, and the relative time text shown on
 * posts.
 */
package com.ralreno.tashuo.utils;

import android.content.Context;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Click throttling and the relative time shown on posts and comments.
 */
public class AccountUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Starts one interval in the past, so the very first click passes even when elapsedRealtime is
     * still below 500: 100 − (−500) = 600.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when this click comes within MIN_CLICK_INTERVAL of the last one let through; the
     * caller then ignores it.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClickTime as it is, so clicks at 1000, 1300 and 1600 ms let
        // the first and the third through.
        if (time - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 相对时间：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期。now 与 time 都是毫秒。
     */
    public static String formatTime(Context context, long now, long time) {
        // A time in the future gives a negative span and shows 刚刚. A span of 90,000 ms gives 1分钟前,
        // and 25 hours gives 1天前.
        long span = now - time;
        if (span < MINUTE) {
            return "刚刚";
        }
        if (span < HOUR) {
            return span / MINUTE + "分钟前";
        }
        if (span < DAY) {
            return span / HOUR + "小时前";
        }
        if (span < 30 * DAY) {
            return span / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
