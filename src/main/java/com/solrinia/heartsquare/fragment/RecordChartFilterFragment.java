/*
 * Chart page filtered by a tag chosen on a wheel whose items come from the hashtag string array,
 * over a 7-day or 14-day range. The wheel index, selectedFilter, drives both the chart type and
 * which records are kept. filterValidRecords maps the index to a hashtag id and keeps only
 * matching records, while getChartType groups indexes into types. When scrolling stops on a
 * different index, reloadData rebuilds the chart through these hooks.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.echo.holographlibrary.ChartPeriod;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordChartFilterFragment extends RecordChartFragment implements OnWheelScrollListener {

    private AbstractWheel wheelView;

    private com.echo.holographlibrary.ChartPeriod[] dayRanges;

    /**
     * Wheel index, set to 1 at creation and replaced when scrolling settles on another item.
     */
    private int selectedFilter;

    public static RecordChartFilterFragment newInstance() {
        return new RecordChartFilterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_chart_filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectedPeriod == null) {
            selectedPeriod = ChartPeriod.DAYS_7;
            // Only these two ranges are offered as available periods.
            dayRanges = new ChartPeriod[]{ChartPeriod.DAYS_7, ChartPeriod.DAYS_14};
            selectedFilter = 1;
            AnalyticsHelper.onEvent(getActivity(), "Filter_Date_7");
        }
    }

    @Override
    protected ChartPeriod[] getAvailablePeriods() {
        return dayRanges;
    }

    @Override
    protected int getChartType() {
        // Indexes 0, 2 and 4 give type 1, indexes 1, 3 and 5 give type 2, index 6 keeps 3, and any
        // other index gives 0. For example, index 6 fails both group tests and the != 6 check, so
        // 3 is returned.
        int type = 3;
        if (selectedFilter == 0 || selectedFilter == 2 || selectedFilter == 4) {
            type = 1;
        } else if (selectedFilter == 1 || selectedFilter == 3 || selectedFilter == 5) {
            type = 2;
        } else if (selectedFilter != 6) {
            type = 0;
        }
        return type;
    }

    @Override
    protected boolean isFullDateOnly() {
        return true;
    }

    @Override
    protected List<Record> filterValidRecords(List<Record> dataset) {
        // Maps index 0 to 4, 1 to 7, 2 to 5, 3 to 8, 4 to 6, 5 to 9, 6 to 10 and any other index
        // to 0, so this starting value is always replaced.
        int hashTagId = 5;
        List<Record> validRecords = new ArrayList<Record>();
        FragmentActivity activity = getActivity();
        if (selectedFilter == 0) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_BeforeB");
            hashTagId = 4;
        } else if (selectedFilter == 1) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_AfterB");
            hashTagId = 7;
        } else if (selectedFilter == 2) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_BeforeL");
            hashTagId = 5;
        } else if (selectedFilter == 3) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_AfterL");
            hashTagId = 8;
        } else if (selectedFilter == 4) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_BeforeD");
            hashTagId = 6;
        } else if (selectedFilter == 5) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_AfterD");
            hashTagId = 9;
        } else if (selectedFilter == 6) {
            AnalyticsHelper.onEvent(activity, "Filter_Tag_BeforeSleep");
            hashTagId = 10;
        } else {
            hashTagId = 0;
        }
        // Builds a new list and leaves the input untouched; an empty dataset yields an empty list.
        for (Record r : dataset) {
            // This version's records have no deleted or hidden state: the tag alone chooses them.
            if (r.getHashtag() == hashTagId) {
                validRecords.add(r);
            }
        }
        return validRecords;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        wheelView = (AbstractWheel) view.findViewById(R.id.v_wheel);
        setupWheel();
    }

    private void setupWheel() {
        ArrayWheelAdapter<String> hashTagsAdapter = new ArrayWheelAdapter<String>(getActivity(),
                getResources().getStringArray(R.array.hashtag));
        hashTagsAdapter.setItemResource(R.layout.wheel_text_centered);
        hashTagsAdapter.setItemTextResource(R.id.text);
        wheelView.setViewAdapter(hashTagsAdapter);
        // The wheel is placed on the current filter before the listener is added.
        wheelView.setCurrentItem(selectedFilter);
        wheelView.addScrollingListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        wheelView.scroll(0, 0);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        AnalyticsHelper.onEvent(getActivity(), "Tag_PageTurn");
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {

    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        // Reloads only when the index actually changed, so a scroll that settles back on the same
        // item does nothing.
        if (selectedFilter != wheel.getCurrentItem()) {
            selectedFilter = wheel.getCurrentItem();
            reloadData();
        }
    }
}
