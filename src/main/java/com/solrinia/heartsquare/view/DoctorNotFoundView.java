/*
 * A frame view that inflates a fixed layout into itself when it is built and holds no data or
 * state beyond the context.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class DoctorNotFoundView extends FrameLayout {

    private Context context;

    public DoctorNotFoundView(Context context) {
        this(context, null);
    }

    public DoctorNotFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(2130903200, this);
    }
}
