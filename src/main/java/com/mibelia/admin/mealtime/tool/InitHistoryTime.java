/*
 * Buckets a "yyyy-MM-dd HH:mm:ss" timestamp by elapsed milliseconds: 1 up to 7 days, 2 up to 30
 * days, 3 beyond, and 0 for null or unparseable input.
 */
package com.mibelia.admin.mealtime.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间分组：1 七天内，2 30天内，3 更早，0 无法解析
 */
public class InitHistoryTime {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static int friendly_time(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // Bounds are inclusive, and future times give a negative diff, so they fall in group 1.
        if (diff <= 7 * DAY) {
            return 1;
        }
        if (diff <= 30 * DAY) {
            return 2;
        }
        return 3;
    }
}
