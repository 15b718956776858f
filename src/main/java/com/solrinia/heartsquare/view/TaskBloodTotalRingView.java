/*
 * Shows a title, a rising number and a ring indicator, all configured from the BloodTotalRingView
 * styleable attributes at construction. loadAttributes reads the attributes, inflates the layout,
 * and pushes radius, width, colours and the animated flag into the RingView. setPercent and
 * setValue then drive the ring and the number.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

public class TaskBloodTotalRingView extends FrameLayout {

    private TextView titleView;

    private RiseNumberTextView valueView;

    private RingView ringView;

    /**
     * These field defaults are overwritten in loadAttributes. A missing attribute there falls back
     * to 0 or false, not to these values.
     */
    private float ringRadius = ContextUtils.dpToPx(72);

    private float ringWidth = ContextUtils.dpToPx(9);

    private int startColor = Color.parseColor("#51CECF");

    private int endColor = Color.parseColor("#37CDCE");

    private int backgroundColor = Color.parseColor("#F3F3F3");

    private boolean ringAnimated;

    public TaskBloodTotalRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(context, attrs);
    }

    public TaskBloodTotalRingView(Context context) {
        this(context, null);
    }

    public TaskBloodTotalRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BloodTotalRingView);

            // Attributes are read by raw index into the styleable array, so these indices must
            // match the attribute order of R.styleable.BloodTotalRingView.
            CharSequence title = typedArray.getText(6);

            ringRadius = typedArray.getDimension(2, 0);
            ringWidth = typedArray.getDimension(5, 0);
            startColor = typedArray.getColor(4, 0);
            endColor = typedArray.getColor(1, 0);
            backgroundColor = typedArray.getColor(0, 0);
            ringAnimated = typedArray.getBoolean(3, false);

            inflate(context, R.layout.view_task_blood_total_ring, this);

            titleView = (TextView) findViewById(R.id.tv_title);
            valueView = (RiseNumberTextView) findViewById(R.id.tv_value);
            ringView = (RingView) findViewById(R.id.ringView);

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            // The boolean attribute is passed to the ring as its show-percent setting.
            ringView.setShowPercent(ringAnimated);
            ringView.setRingRadius(ringRadius);
            ringView.setRingWidth(ringWidth);
            ringView.applyColors(startColor, endColor, backgroundColor);

            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPercent(int percent) {
        ringView.setRingPercent(percent);
    }

    public void setValue(int value) {
        // setTargetValue returns the text view, so the rise toward the new value starts straight
        // away.
        valueView.setTargetValue(value)
                .startRise();
    }

}
