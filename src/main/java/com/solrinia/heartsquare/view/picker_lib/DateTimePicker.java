package com.solrinia.heartsquare.view.picker_lib;

import android.view.View;
import android.view.ViewGroup;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.TimePickerPopup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.OnWheelScrollListener;

/**
 * Year, month, day, hour and minute wheels in a container (the wheels of include_timepicker).
 * The time type decides which wheels show; the hidden ones keep the values last set. The day
 * wheel follows the length of the chosen month.
 */
public class DateTimePicker {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private static int startYear = 1900;

    private static int endYear = 2100;

    /**
     * The screen height, set by the popup.
     */
    public int screenHeight;

    /**
     * The first year on the year wheel, taken from startYear when the wheel was filled.
     */
    private int wheelStartYear = startYear;

    private final AbstractWheel yearWheel;
    private final AbstractWheel monthWheel;
    private final AbstractWheel dayWheel;
    private final AbstractWheel hourWheel;
    private final AbstractWheel minuteWheel;

    public DateTimePicker(ViewGroup container, TimePickerPopup.TimeType type) {
        yearWheel = (AbstractWheel) container.findViewById(R.id.year);
        monthWheel = (AbstractWheel) container.findViewById(R.id.month);
        dayWheel = (AbstractWheel) container.findViewById(R.id.day);
        hourWheel = (AbstractWheel) container.findViewById(R.id.hour);
        minuteWheel = (AbstractWheel) container.findViewById(R.id.min);

        boolean date = type != TimePickerPopup.TimeType.HOURS_MINS;
        boolean time = type == TimePickerPopup.TimeType.ALL || type == TimePickerPopup.TimeType.HOURS_MINS
                || type == TimePickerPopup.TimeType.MONTH_DAY_HOUR_MIN;
        show(yearWheel, date && type != TimePickerPopup.TimeType.MONTH_DAY_HOUR_MIN);
        show(monthWheel, date && type != TimePickerPopup.TimeType.YEAR);
        show(dayWheel, date && type != TimePickerPopup.TimeType.YEAR && type != TimePickerPopup.TimeType.YEAR_MONTH);
        show(hourWheel, time);
        show(minuteWheel, time);

        OnWheelScrollListener daysUpdater = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                updateDays(dayWheel.getCurrentItem() + 1);
            }
        };
        yearWheel.addScrollingListener(daysUpdater);
        monthWheel.addScrollingListener(daysUpdater);
    }

    private static void show(View wheel, boolean visible) {
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setStartYear(int year) {
        startYear = year;
    }

    public static void setEndYear(int year) {
        endYear = year;
    }

    private static void fill(AbstractWheel wheel, int from, int to, int current) {
        Integer[] items = new Integer[to - from + 1];
        for (int n = from; n <= to; n++) {
            items[n - from] = n;
        }
        wheel.setViewAdapter(new ArrayWheelAdapter<Integer>(wheel.getContext(), items));
        wheel.setCurrentItem(current - from);
    }

    /**
     * month counts from 0 as in Calendar.
     */
    public void setTime(int year, int month, int day, int hour, int minute, boolean animated) {
        wheelStartYear = startYear;
        fill(yearWheel, startYear, endYear, year);
        fill(monthWheel, 1, 12, month + 1);
        fill(hourWheel, 0, 23, hour);
        fill(minuteWheel, 0, 59, minute);
        updateDays(day);
    }

    private void updateDays(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheelStartYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(dayWheel, 1, days, Math.min(day, days));
    }

    /**
     * The chosen time in dateFormat.
     */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheelStartYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
        return dateFormat.format(calendar.getTime());
    }
}
