package com.caldabex.apparena.util.time;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. The setters and adders return a new Date and leave the one given unchanged.
 */
public class DateUtil {

    /**
     * SimpleDateFormat is not thread-safe; these shared instances are used from the UI thread and
     * short background jobs.
     */
    public static final SimpleDateFormat DATE_FORMATER_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMATER_FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private static final String[] WEEK_NUMBER = {"日", "一", "二", "三", "四", "五", "六"};

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Date set(Date date, int field, int value) {
        Calendar calendar = calendar(date);
        calendar.set(field, value);
        return calendar.getTime();
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Sets month (0-based, as Calendar), day, hour, minute and second at once; -1 keeps that field.
     * For example setTime(date, -1, -1, 0, 0, 0) is the start of date's day.
     */
    public static Date setTime(Date date, int month, int day, int hour, int minute, int second) {
        Calendar calendar = calendar(date);
        if (month != -1) {
            calendar.set(Calendar.MONTH, month);
        }
        if (day != -1) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        if (hour != -1) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        }
        if (minute != -1) {
            calendar.set(Calendar.MINUTE, minute);
        }
        if (second != -1) {
            calendar.set(Calendar.SECOND, second);
        }
        return calendar.getTime();
    }

    /**
     * @param month 0-based, 0 is January
     */
    public static Date setMonth(Date date, int month) {
        return set(date, Calendar.MONTH, month);
    }

    public static Date setDay(Date date, int day) {
        return set(date, Calendar.DAY_OF_MONTH, day);
    }

    public static Date setHour(Date date, int hour) {
        return set(date, Calendar.HOUR_OF_DAY, hour);
    }

    public static Date setMinute(Date date, int minute) {
        return set(date, Calendar.MINUTE, minute);
    }

    public static Date setSecond(Date date, int second) {
        return set(date, Calendar.SECOND, second);
    }

    public static Date addYear(Date date, int amount) {
        return add(date, Calendar.YEAR, amount);
    }

    public static Date addMonth(Date date, int amount) {
        return add(date, Calendar.MONTH, amount);
    }

    public static Date addDay(Date date, int amount) {
        return add(date, Calendar.DAY_OF_MONTH, amount);
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /**
     * Year of a text starting with it, such as "2019-07" or "2019-07-01".
     */
    public static int getYear(String time) {
        return Integer.parseInt(time.trim().split("-")[0]);
    }

    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    /**
     * Number of days in date's month.
     */
    public static int getDays(Date date) {
        return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whole calendar days from start to end, ignoring the time of day; negative when end is
     * earlier.
     */
    public static int getIntervalDays(Date start, Date end) {
        long startDay = setTime(start, -1, -1, 0, 0, 0).getTime() / 1000;
        long endDay = setTime(end, -1, -1, 0, 0, 0).getTime() / 1000;
        // rounding absorbs a daylight-saving hour
        return (int) Math.round((endDay - startDay) / 86400.0);
    }

    /**
     * 星期一 … 星期日
     */
    public static String getWeekText(Date date) {
        return "星期" + WEEK_NUMBER[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 周一 … 周日
     */
    public static String getWeekText2(Date date) {
        return "周" + WEEK_NUMBER[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 周一 … 周日, as in "今天(周一)".
     */
    public static String getWeekNumberText(Date date) {
        return getWeekText2(date);
    }

    /**
     * Play time of seconds: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String getTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * getNewChatTimeSketchy relative to now.
     */
    public static String getNewChatTimeSketchy(long time, boolean showTodayText, boolean showNearDayText,
                                               String timeFormat, String dateFormat) {
        return getNewChatTimeSketchy(time, showTodayText, showNearDayText, timeFormat, dateFormat, new Date());
    }

    /**
     * 粗略时间, in the way chat lists show it, relative to the day of offset:
     * the same day gives timeFormat ("今天" before it when showTodayText); the day before or after
     * gives "昨天"/"明天" + timeFormat when showNearDayText; any other day gives dateFormat, or
     * timeFormat when dateFormat is empty.
     * For example (t, false, true, " HH:mm", " MM-dd") gives " 10:30", "昨天 10:30" or " 05-12".
     */
    public static String getNewChatTimeSketchy(long time, boolean showTodayText, boolean showNearDayText,
                                               String timeFormat, String dateFormat, Date offset) {
        Date date = new Date(time);
        int days = getIntervalDays(offset, date);
        String timeText = TextUtils.isEmpty(timeFormat) ? "" : new SimpleDateFormat(timeFormat, Locale.CHINA).format(date);
        if (days == 0) {
            return (showTodayText ? "今天" : "") + timeText;
        }
        if (showNearDayText && days == -1) {
            return "昨天" + timeText;
        }
        if (showNearDayText && days == 1) {
            return "明天" + timeText;
        }
        if (TextUtils.isEmpty(dateFormat)) {
            return timeText;
        }
        return new SimpleDateFormat(dateFormat, Locale.CHINA).format(date);
    }
}
