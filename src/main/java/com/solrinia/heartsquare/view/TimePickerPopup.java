/*
 * Picker popup for dates and times: a DateTimePicker of the given TimeType fills the shared
 * container and starts at the current time, and setDate moves it. Submit parses the picker's time
 * string into a Date for the listener. The title defaults to the birthday prompt, and the year
 * range is set on DateTimePicker itself rather than on this popup.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.view.picker_lib.DateTimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerPopup extends BasePickerPopup {

    public enum TimeType {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR
    }

    com.solrinia.heartsquare.view.picker_lib.DateTimePicker picker;
    private OnDateSetListener listener;

    public TimePickerPopup(Context context, TimeType type) {
        super(context);
        // Created here rather than in initViews because it needs the type, which the base
        // constructor cannot pass on.
        picker = new com.solrinia.heartsquare.view.picker_lib.DateTimePicker(pickersContainer, type);
        picker.screenHeight = ContextUtils.getScreenHeight();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based, and the picker is fed months in that form throughout this
        // class.
        picker.setTime(year, month, day, hour, minute, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(CommonUtils.getString(R.string.pls_select_x,
                new Object[]{CommonUtils.getString(R.string.birthday)}));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setYearRange(int yearFrom, int yearTo) {
        // Static setters, so the range applies to every DateTimePicker, not only this popup's.
        DateTimePicker.setStartYear(yearFrom);
        DateTimePicker.setEndYear(yearTo);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        if (date == null) {
            c.setTimeInMillis(System.currentTimeMillis());
        } else {
            c.setTime(date);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Without a date, the picker starts fifty years before the current year, keeping today's
        // month, day, hour and minute.
        picker.setTime(date == null ? year - 50 : year, month, day, hour, minute, false);
        update();
    }

    public void setDate(int year, int month, int day) {
        // Only hour and minute come from now; month must be zero-based like Calendar.MONTH, as in
        // setDate(Date).
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        picker.setTime(year, month, day, hour, minute, false);
        update();
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than "cancel" counts as submit.
        if (tag.equals("cancel")) {
            dismiss();
        } else {
            if (listener != null) {
                try {
                    // The string must match DateTimePicker.dateFormat; on a parse failure the
                    // error is printed, the listener is skipped and the popup still closes.
                    Date date = DateTimePicker.dateFormat.parse(picker.getTime());
                    listener.onDateSet(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.include_timepicker;
    }

    public interface OnDateSetListener {
        void onDateSet(Date date);
    }
}
