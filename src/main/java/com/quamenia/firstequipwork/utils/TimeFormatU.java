/*
 * Converts between the server's date-time text, epoch milliseconds and display strings. dateToDate
 * goes through dateToMillis, so both share its parsing and its 0 on failure. A new
 * SimpleDateFormat is made on each call, so no formatter is shared between calls.
 */
package com.quamenia.firstequipwork.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeFormatU {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，为空或格式不对时返回 0
     */
    public static long dateToMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // Parses in the device's default time zone; trim allows surrounding spaces.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String millisToDate(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转短格式 "MM-dd HH:mm"，无法解析时原样返回
     */
    public static String dateToDate(String date) {
        long millis = dateToMillis(date);
        // 0 is the failure marker, so empty or unparseable text is returned as given.
        if (millis == 0) {
            return date;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时长（毫秒）转倒计时/已超时文字，如 90061000 -> "1天1小时1分1秒"，61000 -> "1分1秒"
     */
    public static String getCountTimeByLong(long millis) {
        // Negative durations clamp to 0 and give "0分0秒".
        long total = Math.max(millis, 0) / 1000;
        long day = total / 86400;
        // Example 90061000 ms: total 90061 s, day 1, 3661 s left gives hour 1, then minute 1 and
        // second 1.
        long hour = total % 86400 / 3600;
        long minute = total % 3600 / 60;
        long second = total % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        // Hours show whenever days do, even when 0, e.g. 86400000 gives "1天0小时0分0秒"; minutes and
        // seconds always show.
        if (day > 0 || hour > 0) {
            sb.append(hour).append("小时");
        }
        return sb.append(minute).append("分").append(second).append("秒").toString();
    }

    /**
     * 秒转 "X小时X分钟"，不足一小时为 "X分钟"，如 3900 -> "1小时5分钟"
     */
    public static String secondToHourMin(long seconds) {
        // Leftover seconds are dropped: 3659 gives "1小时0分钟" and 59 gives "0分钟".
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }
}
