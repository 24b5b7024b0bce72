/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative label by comparing it with the current
 * clock, and formats day offsets from today as "yyyy-MM-dd". Day counts come from differences
 * between local midnights, not from raw elapsed time.
 */
package com.mibelia.admin.mealtime.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 友好时间显示
 */
public class InitData {

    private static final long MINUTE = 60L * 1000;
    private static final long HOUR = 60 * MINUTE;

    public static String friendly_time(String time) {
        Date date;
        try {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe to
            // share.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            // Unparseable or null input is returned unchanged.
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // Future times give a negative diff, so they also land here.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // Past one hour, calendar days decide: 90 minutes ago on the same date gives days 0 and
        // "1小时前", while 2 hours ago across midnight gives days 1 and "昨天".
        int days = daysBetween(date, new Date());
        if (days == 0) {
            return diff / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days <= 7) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 第 days 天的日期，第 1 天为今天
     */
    public static String getDateByDay(int days) {
        Calendar calendar = Calendar.getInstance();
        // days 1 gives today, 3 gives two days ago, and 0 gives tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    private static int daysBetween(Date from, Date to) {
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) (24 * HOUR));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
