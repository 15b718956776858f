package com.solrinia.heartsquare.util;

import android.text.format.DateFormat;

import com.solrinia.core.BaseInfoManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the device's time zone, except toStartOfDay, which keeps the calendar's zone.
 */
public class DateUtils2 {

    public static Date dateFromMillis(long millis) {
        return new Date(millis);
    }

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date subtractDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, -days);
    }

    public static Date addMonths(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Calendar toStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return toStartOfDay(calendar).getTime();
    }

    public static Date startOfDay(long millis) {
        return startOfDay(new Date(millis));
    }

    /**
     * The last millisecond of the date's day.
     */
    public static Date endOfDay(Date date) {
        return new Date(addDays(startOfDay(date), 1).getTime() - 1);
    }

    public static Date startOfDayPlusHours(Date date, int hours) {
        return add(startOfDay(date), Calendar.HOUR_OF_DAY, hours);
    }

    public static boolean isSameDay(Date first, Date second) {
        return startOfDay(first).equals(startOfDay(second));
    }

    public static boolean isSameDay(long first, long second) {
        return isSameDay(new Date(first), new Date(second));
    }

    public static boolean isSameMonth(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public static String format2(long millis, String pattern) {
        return format4(new Date(millis), pattern);
    }

    public static String format4(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The time of day, in the device's 12- or 24-hour form.
     */
    public static String formatClock(long millis) {
        return format2(millis, is24HourFormat() ? "HH:mm" : "hh:mm a");
    }

    public static String formatDayOfMonth(Date date) {
        return format4(date, "d");
    }

    /**
     * Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
     */
    public static int dayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int hourOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(BaseInfoManager.getInstance().getContext());
    }
}
