package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;

/**
 * A title, a value and a horizontal bar, styled through the BloodTotalHorizontalView attributes.
 */
public class TaskBloodTotalHorizontalView extends FrameLayout {

    private TextView titleView;

    private TextView valueView;

    private HorizontalBarView barView;

    public TaskBloodTotalHorizontalView(Context context) {
        this(context, null);
    }

    public TaskBloodTotalHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBloodTotalHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_task_blood_total_horizontal, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        valueView = (TextView) findViewById(R.id.tv_value);
        barView = (HorizontalBarView) findViewById(R.id.horizontalBarView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BloodTotalHorizontalView);
        CharSequence title = typedArray.getText(R.styleable.BloodTotalHorizontalView_title);
        if (typedArray.hasValue(R.styleable.BloodTotalHorizontalView_progress_color)) {
            barView.setProgressColor(typedArray.getColor(R.styleable.BloodTotalHorizontalView_progress_color, 0));
        }
        typedArray.recycle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setProgressColor(int color) {
        barView.setProgressColor(color);
    }

    public void setPercent(int percent) {
        barView.setPercent(percent);
    }
}
