/*
 * A selectable tile for a doctor service, showing an icon, a title, a subtitle and a price. The
 * icon, title and subtitle come from XML attributes read in the constructor and are applied once
 * the layout is inflated. setSelectedWithPrice and setUnselectedIcon switch between a selected and
 * an unselected look. Either method does nothing when given an icon resource of 0 or less.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.DoctorServiceUtils;

public class DoctorServiceView extends FrameLayout {

    private boolean selected;

    private Context context;
    private int iconRes;
    private CharSequence titleText;
    private CharSequence subtitleText;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView priceView;

    public DoctorServiceView(Context context) {
        this(context, null);
    }

    public DoctorServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Indices 0, 1 and 2 of the DoctorService styleable are the icon, title and subtitle; any
        // that are missing stay 0 or null.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.DoctorService);
        try {
            if (tArray.hasValue(0)) {
                iconRes = tArray.getResourceId(0, 0);
            }
            if (tArray.hasValue(1)) {
                titleText = tArray.getText(1);
            }
            if (tArray.hasValue(2)) {
                subtitleText = tArray.getText(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            tArray.recycle();
        }
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(2130903201, this);
        iconView = (ImageView) findViewById(2131427401);
        titleView = (TextView) findViewById(2131427388);
        subtitleView = (TextView) findViewById(2131427879);
        priceView = (TextView) findViewById(2131427417);

        // An empty or missing attribute leaves the text already set by the inflated layout.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(subtitleText)) {
            subtitleView.setText(subtitleText);
        }
        // An icon resource of 0 means no attribute was given, so the layout's own image is kept.
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        }
    }

    public void setSelectedWithPrice(int selectedIconRes, double price) {
        // With an icon resource of 0 or less, nothing changes at all, including the selected flag
        // and the price.
        if (selectedIconRes > 0) {
            selected = true;
            setBackgroundResource(2130837792);
            iconView.setImageResource(selectedIconRes);
            titleView.setTextColor(context.getResources().getColor(2131034114));
            subtitleView.setTextColor(context.getResources().getColor(2131034118));
            priceView.setTextColor(context.getResources().getColor(2131034112));
            // A positive price is formatted by DoctorServiceUtils; 0 or a negative price shows a
            // fixed string instead.
            if (price > 0) {
                DoctorServiceUtils.showPrice(price, priceView);
            } else {
                priceView.setText(context.getString(2131165605));
            }
        }
    }

    public void setUnselectedIcon(int iconRes) {
        if (iconRes > 0) {
            selected = false;
            setBackgroundResource(2130837793);
            iconView.setImageResource(iconRes);
            titleView.setTextColor(context.getResources().getColor(2131034141));
            subtitleView.setTextColor(context.getResources().getColor(2131034141));
            priceView.setTextColor(context.getResources().getColor(2131034141));
            // The price text is cleared because the unselected look shows no price.
            priceView.setText("");
        }
    }
}
