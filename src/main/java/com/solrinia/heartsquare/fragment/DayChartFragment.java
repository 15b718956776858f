/*
 * Chart page that offers every ChartPeriod, defaults to the one-day period, and logs analytics
 * events when that default is applied and on each page turn.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;

import com.echo.holographlibrary.ChartPeriod;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.AnalyticsHelper;

public class DayChartFragment extends RecordChartFragment {

    public static DayChartFragment newInstance() {
        return new DayChartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is set only when no period is set after the superclass's onCreate, so an
        // existing choice is kept and the event is not logged.
        if (selectedPeriod == null) {
            selectedPeriod = ChartPeriod.DAY_ONE;
            AnalyticsHelper.onEvent(getActivity(), "Cart_1day");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_chart;
    }

    @Override
    protected ChartPeriod[] getAvailablePeriods() {
        return ChartPeriod.values();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        AnalyticsHelper.onEvent(getActivity(), "Cart_PageTurn");
    }

}
