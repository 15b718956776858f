/*
 * One row of a day-by-day task view. It shows a day label plus either one icon per task, with the
 * first selectedCount filled, or a rest-day text when there are no tasks. The label is sized to
 * the width of the day's name. Once the store settings load, the label is set to that name in
 * grey, or to the today string in black when date falls on the same day as the settings' current
 * time.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Date;

public class TaskProgressView extends LinearLayout {
    private Context context;
    private TextView dateText;
    private int totalCount;
    /**
     * dayIndex is 1-based: it picks entry dayIndex - 1 of the num_days array, so 1 selects the
     * first entry and 0 is out of range.
     */
    private int dayIndex, selectedCount = 0;
    private Date date;

    public TaskProgressView(Context context, Date date, int dayIndex, int totalCount, int selectedCount) {
        super(context);
        this.context = context;
        this.dayIndex = dayIndex;
        this.totalCount = totalCount;
        this.selectedCount = selectedCount;
        this.date = date;
        initViews();
    }

    /**
     * init views
     */
    private void initViews() {
        View.inflate(context, R.layout.view_task_progress, this);
        dateText = (TextView) findViewById(R.id.tv_date);
        LinearLayout.LayoutParams dateParams = (LayoutParams) dateText.getLayoutParams();
        // The width is measured from the day name, not from the today text that may replace it
        // later.
        dateParams.width = (int) CommonUtils.measureTextWidth(R.dimen.text_size_small, getResources().getStringArray(R.array.num_days)[dayIndex - 1]);

        // One params object with a 17 dp left margin is shared by every child added below.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ContextUtils.dpToPx(17);
        LinearLayout imgGroupLayout = (LinearLayout) findViewById(R.id.ll_imgGroup);

        if (totalCount > 0) {
            for (int i = 0; i < totalCount; i++) {
                ImageView imageView = new ImageView(context);
                // With totalCount 4 and selectedCount 2, this adds two ic_select icons followed by
                // two ic_unselect icons.
                imageView.setImageResource(i < selectedCount ? R.drawable.ic_select : R.drawable.ic_unselect);
                imageView.setLayoutParams(params);
                imgGroupLayout.addView(imageView);
            }
        } else {
            TextView restTextView = new TextView(context);
            restTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            restTextView.setTextColor(getResources().getColor(R.color.text_grey8));
            restTextView.setText(R.string.rest_day);
            restTextView.setLayoutParams(params);
            imgGroupLayout.addView(restTextView);
        }

        // The label text is set only in this callback, so it stays empty until the settings have
        // loaded.
        ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
            @Override
            public void onResult(int code, StoreSettings result, Object extra) {
                dateText.setTextColor(getResources().getColor(R.color.text_grey8));
                String text = getResources().getStringArray(R.array.num_days)[dayIndex - 1];
                // getCurrentMicros is divided by 1000 to get milliseconds, the unit of
                // date.getTime().
                if (DateUtils2.isSameDay(date.getTime(), result.getCurrentMicros() / 1000)) {
                    text = getResources().getString(R.string.NowDay);
                    dateText.setTextColor(getResources().getColor(R.color.text_black));
                }
                dateText.setText(text);
            }
        }, null);
    }
}
