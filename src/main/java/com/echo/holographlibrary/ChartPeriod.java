package com.echo.holographlibrary;

import com.solrinia.heartsquare.R;

/**
 * The time span one chart page shows: its length in days (getDays()) and the id of its tab in the
 * chart title (getTabId()).
 */
public enum ChartPeriod {
    DAY_ONE(1, R.id.tv_one_day),
    DAYS_7(7, R.id.tv_seven_days),
    DAYS_14(14, R.id.tv_fourteen_days);

    private final int days;
    private final int tabId;

    ChartPeriod(int days, int tabId) {
        this.days = days;
        this.tabId = tabId;
    }

    public int getDays() {
        return days;
    }

    public int getTabId() {
        return tabId;
    }
}
