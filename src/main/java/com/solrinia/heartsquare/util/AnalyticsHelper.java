package com.solrinia.heartsquare.util;

import android.content.Context;

import com.echo.holographlibrary.ChartPeriod;
import com.solrinia.core.util.Logger;

/**
 * Named user events ("Logbook_sync", "Pay_alipay"...).
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";

    public static void onEvent(Context context, String eventId) {
        Logger.d(TAG, "event: %s", eventId);
    }

    /**
     * "Cart_<days>day" for the chart period picked.
     */
    public static void trackCartDuration(Context context, ChartPeriod period) {
        onEvent(context, "Cart_" + period.getDays() + "day");
    }

    /**
     * "Filter_Date_<days>" for the filter period picked.
     */
    public static void trackFilterDate(Context context, ChartPeriod period) {
        onEvent(context, "Filter_Date_" + period.getDays());
    }
}
