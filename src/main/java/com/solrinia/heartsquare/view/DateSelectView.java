/*
 * Builds one cell of a date strip by inflating a layout with a day-of-month text, a weekday label
 * and two point images, then colouring them from the selected flag given at construction.
 * setHighlighted layers a red state on top and, when cleared, restores the selected or unselected
 * look. The weekday label is filled asynchronously from store settings and shows a today label
 * instead when the cell's date equals the start of the current day.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Date;

/**
 * 日期选择View
 */
public class DateSelectView extends LinearLayout {

    private Context context;

    private TextView dateText;

    private TextView weekText;

    private ImageView bigPoint;

    private ImageView smallPoint;

    /**
     * May be null, in which case nothing is bound at construction.
     */
    private Date date;

    /**
     * Fixed at construction. It picks black text with a grey point, or grey text with no point.
     */
    private boolean selected;

    /**
     * Indexed by weekIndex - 1 in setWeekString.
     */
    private String[] weekDays;

    public DateSelectView(Context context, Date date, boolean selected) {
        super(context);
        this.context = context;
        this.date = date;
        this.selected = selected;
        weekDays = context.getResources().getStringArray(R.array.week_days);
        initViews();
    }

    private void initViews() {
        // Inflating into this layout has to happen before the lookups below, because the child
        // views do not exist until then.
        inflate(context, R.layout.date_select_view, this);
        dateText = (TextView) findViewById(R.id.tv_date);
        bigPoint = (ImageView) findViewById(R.id.iv_bigPoint);
        smallPoint = (ImageView) findViewById(R.id.iv_smallPoint);
        weekText = (TextView) findViewById(R.id.tv_week);
        if (date != null) {
            bindDate();
        }
    }

    private void bindDate() {
        dateText.setText(DateUtils2.formatDayOfMonth(date));
        int dayOfWeek = DateUtils2.dayOfWeek(date);
        setWeekString(dayOfWeek);
        int dateColor = selected ? getResources().getColor(R.color.text_black) : getResources().getColor(R.color.text_grey3);
        dateText.setTextColor(dateColor);
        if (selected) {
            bigPoint.setBackgroundResource(R.drawable.task_point_grey_middle);
        } else {
            bigPoint.setBackground(null);
        }
    }

    public void setHighlighted(boolean highlight) {
        // INVISIBLE rather than GONE keeps the cell's layout size the same whether or not it is
        // highlighted.
        ViewUtils.setVisibility(smallPoint, highlight ? VISIBLE : INVISIBLE);
        if (highlight) {
            dateText.setTextColor(Color.WHITE);
            bigPoint.setBackgroundResource(R.drawable.task_point_red_big);
        } else {
            // Repeats the colouring from bindDate, so clearing the highlight returns the cell to
            // its construction-time look.
            int dateColor = selected ? getResources().getColor(R.color.text_black) : getResources().getColor(R.color.text_grey3);
            dateText.setTextColor(dateColor);
            if (selected) {
                bigPoint.setBackgroundResource(R.drawable.task_point_grey_middle);
            } else {
                bigPoint.setBackground(null);
            }
        }
    }

    public void setWeekString(final int weekIndex) {
        ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
            @Override
            public void onResult(int code, StoreSettings result, Object ref) {
                // weekIndex must be at least 1. A value of 0 would index -1 and throw. Here date
                // must also be non-null.
                String nowDay = weekDays[weekIndex - 1];
                long now = System.currentTimeMillis();
                if (code == 200) {
                    // When the code is 200, the server time in microseconds is divided by 1000 to
                    // get milliseconds and replaces the device clock. Any other code keeps
                    // System.currentTimeMillis().
                    now = result.getCurrentMicros() / 1000;
                }
                Date nowDate = DateUtils2.startOfDay(now);
                // The millisecond values are compared exactly, so the today label appears only
                // when date holds the same instant as the start of the current day.
                if (nowDate.getTime() == date.getTime()) {
                    nowDay = getResources().getString(R.string.NowDay);
                }
                weekText.setText(nowDay);
            }
        }, null);
    }

}
