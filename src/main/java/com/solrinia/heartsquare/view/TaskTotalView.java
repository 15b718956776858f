/*
 * Shows a title, a rising number and a unit, with title and unit taken from the TaskTotal
 * styleable attributes. The children exist only after loadAttributes has inflated the layout. The
 * one-argument constructor skips that step, so it must be called by hand before setTitle, setValue
 * or setUnitAndValueColor.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;

public class TaskTotalView extends LinearLayout {

    private TextView unitView;

    private TextView titleView;

    private RiseNumberTextView valueView;
    
    public TaskTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(context, attrs);
    }

    public TaskTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs);
    }

    public TaskTotalView(Context context) {
        super(context);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskTotal);

            // Index 0 is read as the title and index 1 as the unit, matching the order of the
            // TaskTotal styleable.
            CharSequence title = typedArray.getText(0);
            CharSequence unit = typedArray.getText(1);
            
            inflate(context, R.layout.view_task_total, this);

            unitView = (TextView) findViewById(R.id.tv_unit);
            titleView = (TextView) findViewById(R.id.tv_title);
            valueView = (RiseNumberTextView) findViewById(R.id.tv_value);

            // An empty or absent title or unit leaves the layout's own text in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(unit)) {
                unitView.setText(unit);
            }
            
            typedArray.recycle();
            
        } catch (Exception e) {
            // Failures are only logged, so the view may end up without its children.
            e.printStackTrace();
        }
    }
    
    public void setTitle(CharSequence title) {
        // A null or empty title is ignored rather than clearing the current text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
    
    public void setValue(int value) {
        valueView.setTargetValue(value)
                .startRise();
    }
    
    /**
     * Example: 0xFF000000 is negative as an int and is applied, while 0x00FFFFFF and 0 are not
     * negative and are ignored.
     */
    public void setUnitAndValueColor(int color) {
        // only colors whose alpha has the high bit set (negative ints) are applied
        if (color < 0) {
            valueView.setTextColor(color);
            unitView.setTextColor(color);
        }
    }
}
