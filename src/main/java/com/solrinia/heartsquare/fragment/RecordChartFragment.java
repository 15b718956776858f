/*
 * Draws a host's records as paged line charts, one pager page per date range, with tabs that
 * choose the period length. The parent RecordListView supplies the records and the selected date
 * when this screen becomes visible. reloadData groups the records into ranges on a worker thread
 * and passes the result through the handler to onChartDataLoaded. That method rebuilds chartKeys
 * and chartDataMap, recreates the pages and scrolls to the range containing selectedDate. Paging
 * updates the record count and selectedDate, tapping a point opens a popup that leads to the
 * record's detail, and a mask offering to turn on sync appears when the loaded setting disallows
 * sync. Subclasses supply the layout and the periods to offer.
 */
package com.solrinia.heartsquare.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.echo.holographlibrary.LineChartView;
import com.echo.holographlibrary.ReadingView;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.RecordListView;
import com.solrinia.heartsquare.entity.ChartData;
import com.solrinia.heartsquare.entity.ChartHolder;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.SyncSetting;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.EntityUtils;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.SyncSettingManager;
import com.solrinia.heartsquare.util.ValueDispatcher;
import com.solrinia.heartsquare.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RecordChartFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        com.echo.holographlibrary.ChartView.OnPointClickedListener, ValueDispatcher.ValueListener {

    private TextView countView;
    private ViewStub maskStub;
    /**
     * Stays null until showTurnOnMask first inflates the stub, so it also marks whether inflation
     * has happened.
     */
    private TextView turnOnView;
    private ViewPager viewPager;

    private ReadingView readingView;
    private android.support.v4.view.PagerAdapter pagerAdapter;

    /**
     * The period whose tab is highlighted; it decides how buildChartHolder splits records into
     * ranges and how each chart is drawn.
     */
    protected com.echo.holographlibrary.ChartPeriod selectedPeriod;
    /**
     * The date kept in view across reloads and passed to and from the host. getDate and
     * scrollToSelected prefer the range that contains it.
     */
    protected Date selectedDate;

    /**
     * Set by onValueChanged and consumed in onResume(), so a data change while this screen is paused
     * reloads the chart on return.
     */
    private boolean needsReload;
    /**
     * Set by onChartDataLoaded so that the page change caused by scrollToSelected leaves
     * selectedDate untouched; onPageSelected clears it again.
     */
    private boolean suppressDateUpdate;
    /**
     * The children of ll_days in layout order. The tab listener pairs dayTabs.get(i) with
     * getAvailablePeriods()[i], so there must be at least as many tabs as periods.
     */
    private List<TextView> dayTabs = new ArrayList<TextView>();
    /**
     * Every popup opened by showPopup, kept so that dismissPopups can close them all.
     */
    private List<PopupWindow> popupWindows = new ArrayList<PopupWindow>();
    /**
     * The records last taken from the host; buildChartHolder reads them on a worker thread.
     */
    protected List<Record> records = new ArrayList<Record>();

    // Chart keys in reverse order of the holder's keys
    private List<Date> chartKeys = new ArrayList<Date>();
    /**
     * Range data keyed by each range's key from the holder; the pager reaches it by position
     * through chartKeys.
     */
    private Map<Date, ChartData> chartDataMap = new HashMap<Date, ChartData>();

    /**
     * Created with no looper argument, so it runs on the thread that creates the fragment. It
     * hands the ChartHolder built by reloadData to onChartDataLoaded and ignores any other message
     * code.
     */
    private @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 20002) {
                onChartDataLoaded((ChartHolder) msg.obj);
            }
        }
    };

    /**
     * Highlights the tapped tab and resets the others, and only a change of period reloads data.
     * If every ChartPeriod is offered, the choice is tracked as a chart duration; otherwise it is
     * tracked as a date filter.
     */
    private View.OnClickListener dayTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            com.echo.holographlibrary.ChartPeriod[] periods = getAvailablePeriods();
            for (int i = 0; i < periods.length; i++) {
                TextView dayTab = dayTabs.get(i);
                if (v.getId() == periods[i].getTabId()) {
                    dayTab.setBackgroundResource(R.drawable.chart_title_days_tab_bg_rounded);
                    dayTab.setTextColor(getResources().getColor(R.color.chart_after_color));

                    if (selectedPeriod != periods[i]) {
                        selectedPeriod = periods[i];
                        if (periods.length == com.echo.holographlibrary.ChartPeriod.values().length) {
                            AnalyticsHelper.trackCartDuration(getActivity(), selectedPeriod);
                        } else {
                            AnalyticsHelper.trackFilterDate(getActivity(), selectedPeriod);
                        }
                        reloadData();
                    }
                } else {
                    dayTab.setBackgroundResource(R.color.transparent);
                    dayTab.setTextColor(getResources().getColor(R.color.chart_before_color));
                }
            }
        }
    };

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        LinearLayout daysLayout = (LinearLayout) view.findViewById(R.id.ll_days);

        countView = (TextView) view.findViewById(R.id.tv_count);
        readingView = (ReadingView) view.findViewById(R.id.v_reading);
        viewPager = (ViewPager) view.findViewById(R.id.vp_content);
        maskStub = (ViewStub) view.findViewById(R.id.vs_mask);

        for (int i = 0; i < daysLayout.getChildCount(); i++) {
            TextView tab = (TextView) daysLayout.getChildAt(i);
            tab.setOnClickListener(dayTabClickListener);
            dayTabs.add(tab);
        }

        initPager();
        setCountText(0);
    }

    @Override
    protected Date getDate() {
        Date date = null;
        if (!CommonUtils.isEmpty(chartKeys)) {
            ChartData chartData = getChartData(viewPager.getCurrentItem());
            if (selectedDate != null && isDateInRange(selectedDate, chartData.getStartDate(), chartData.getEndDate())) {
                date = selectedDate;
            } else {
                Record latestRecord = chartData.getFirstRecord();
                if (latestRecord != null) {
                    date = latestRecord.getMeasureDate();
                }
            }
        }
        return date;
    }

    private void initPager() {
        pagerAdapter = new ChartPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Registering this fragment as the page listener makes paging update the count and
        // selectedDate.
        viewPager.setOnPageChangeListener(this);
    }

    private boolean isDateInRange(Date date, Date fromDate, Date toDate) {
        // Both ends are inclusive, so a date equal to fromDate or toDate counts as inside.
        return date.getTime() <= toDate.getTime() && date.getTime() >= fromDate.getTime();
    }

    /**
     * The periods shown as tabs, in the same order as the tab views in ll_days.
     */
    protected abstract com.echo.holographlibrary.ChartPeriod[] getAvailablePeriods();

    protected void reloadData() {
        // needsReload is cleared first. The holder is then built on a short-pool thread and sent
        // to the handler under the message code it checks.
        needsReload = false;
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                ChartHolder chartHolder = buildChartHolder();

                Message msg = handler.obtainMessage(20002, chartHolder);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Keeps only the records for which GlucoseUtils.isAlertRecord returns true, in their original
     * order. Empty input gives an empty list.
     */
    protected List<Record> filterValidRecords(List<Record> records) {
        List<Record> validRecords = new ArrayList<Record>();
        for (Record record : records) {
            if (GlucoseUtils.isAlertRecord(record)) {
                validRecords.add(record);
            }
        }
        return validRecords;
    }

    /**
     * Returns the first position in chartKeys whose range contains selectedDate. It returns -1
     * when no date is selected or no range contains it.
     */
    private int findSelectedIndex() {
        if (selectedDate != null) {
            for (int i = 0; i < chartKeys.size(); i++) {
                ChartData data = chartDataMap.get(chartKeys.get(i));
                if (isDateInRange(selectedDate, data.getStartDate(), data.getEndDate())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * EntityUtils builds the ranges, with no interval for DAY_ONE and with the selected period
     * otherwise. Each filtered record is then added to its range, and ranges the holder reports as
     * empty are removed from both values and keys.
     */
    private ChartHolder buildChartHolder() {
        List<Record> filteredRecords = filterValidRecords(records);

        ChartHolder holder;
        if (selectedPeriod == com.echo.holographlibrary.ChartPeriod.DAY_ONE) {
            holder = EntityUtils.buildChartHolder(filteredRecords);
        } else {
            holder = EntityUtils
                    .buildChartHolderWithInterval(filteredRecords, selectedPeriod);
        }
        holder.originData = filteredRecords;

        for (Record record : filteredRecords) {
            // findChartData returns the last range it examined when none contains the date, so
            // such a record lands in that range.
            ChartData chartData = findChartData(holder, record.getMeasureDate());
            if (chartData.getData() == null) {
                chartData.setData(new ArrayList<Record>());
            }
            chartData.getData().add(record);
        }

        // Drop chart ranges that hold no records
        List<Date> removedKey = new ArrayList<Date>();
        // Keys are collected first and removed in a second loop, because removing from the map
        // while iterating its keySet would break the iteration.
        for (Date key : holder.values.keySet()) {
            if (holder.values.get(key).isEmpty()) {
                removedKey.add(key);
            }
        }
        for (Date key : removedKey) {
            holder.values.remove(key);
            holder.keys.remove(key);
        }

        return holder;
    }

    protected void refreshChart() {
        // Popups belong to the old pages, so they are closed before the pager rebuilds every page.
        dismissPopups();
        readingView.setChartType(getChartType());
        pagerAdapter.notifyDataSetChanged();
    }

    private void setCountText(int count) {
        countView.setText(getString(R.string.record_list_count, count));
        // The count is also stored as the view's tag, so onUserVisibleChanged can restore it after
        // clearing the charts.
        countView.setTag(count);
    }

    /**
     * Hooks for subclasses. The defaults give short dates and chart type 0, which also hides the
     * average line.
     */
    protected boolean isFullDateOnly() {
        return false;
    }

    protected int getChartType() {
        return 0;
    }

    private void onChartDataLoaded(ChartHolder chartHolder) {
        // Results that arrive when getActivity() returns null are dropped.
        if (getActivity() != null) {
            chartKeys.clear();
            chartDataMap.clear();

            // Keys are copied in reverse, so position 0 holds the holder's last key. For example,
            // keys [A, B, C] become [C, B, A], and the fallback position in scrollToSelected shows
            // A.
            for (int i = chartHolder.keys.size() - 1; i >= 0; i--) {
                chartKeys.add(chartHolder.keys.get(i));
            }
            chartDataMap.putAll(chartHolder.values);

            // Set before the pages change, so the onPageSelected raised by scrollToSelected keeps
            // selectedDate as it is.
            suppressDateUpdate = true;
            refreshChart();
            scrollToSelected();
        }
    }

    /**
     * Shows the number of records in the page's range, or 0 when no ranges are loaded.
     */
    private void updateCountForPage(int pagePosition) {
        int count = 0;
        if (!CommonUtils.isEmpty(chartKeys)) {
            ChartData chartData = getChartData(pagePosition);
            count = chartData.getData().size();
        }
        setCountText(count);
    }

    private void scrollToSelected() {
        // The fallback is the last position; with no ranges it is -1, and updateCountForPage then
        // shows 0.
        int index = findSelectedIndex();
        if (index == -1) {
            index = chartKeys.size() - 1;
        }
        viewPager.setCurrentItem(index, false);
        updateCountForPage(index);
    }

    /**
     * Returns the first range, in key order, that contains the date. If none does, it returns the
     * range of the last key, and it returns null only when there are no keys.
     */
    private ChartData findChartData(ChartHolder chartHolder, Date date) {
        ChartData chartData = null;
        for (Date startDate : chartHolder.keys) {
            chartData = chartHolder.values.get(startDate);
            if (isDateInRange(date, chartData.getStartDate(), chartData.getEndDate())) {
                break;
            }
        }
        return chartData;
    }

    private ChartData getChartData(int pagePosition) {
        // pagePosition must be a valid index into chartKeys.
        return chartDataMap.get(chartKeys.get(pagePosition));
    }

    private void showPopup(final Record record, View anchor, int x, int y) {
        // The popup is recorded so it can be closed later. Tapping it closes all popups and opens
        // the record's detail screen.
        popupWindows.add(ViewUtil.showDurationPopup(getActivity(), record, anchor, x, y,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissPopups();
                        bridge.startFragment(RecordDetailFragment.newInstance(record.getId()));
                    }
                }));
    }

    private void dismissPopups() {
        for (PopupWindow popup : popupWindows) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        // The list is emptied even for popups that were already closed.
        popupWindows.clear();
    }

    /**
     * One page per range in chartKeys, or a single blank chart when none are loaded.
     */
    class ChartPagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return CommonUtils.isEmpty(chartKeys) ? 1 : chartKeys.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.adapter_chart_view, null);
            LineChartView chartView = (LineChartView) view.findViewById(R.id.v_chart);
            // The chart is set up from the subclass hooks, and the average line is shown for any
            // chart type other than 0.
            int chartType = getChartType();
            chartView.setShowFullDateOnly(isFullDateOnly());
            chartView.setShowType(chartType);
            chartView.setShowAvgLine(chartType != 0);
            chartView.setOnPointClickedListener(RecordChartFragment.this);

            if (!CommonUtils.isEmpty(chartKeys)) {
                ChartData chartData = getChartData(position);
                // splitRecords turns the range's records into two point series, which are passed
                // as the first and second series.
                com.echo.holographlibrary.PointSeries[] splitedLabels = EntityUtils.splitRecords(chartData.getData(), selectedPeriod);
                chartView.setSeries(splitedLabels[0], splitedLabels[1], chartData.getStartDate(),
                        chartData.getEndDate(), selectedPeriod);
            } else {
                chartView.setSeries(new com.echo.holographlibrary.PointSeries(), new com.echo.holographlibrary.PointSeries(), null, null,
                        selectedPeriod);
            }
            // Pages are matched by isViewFromObject, so the child index used here does not
            // identify them.
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        // Tapping turn-on hides the mask, clears the host's loading state and refreshes the sync
        // settings.
        if (v.getId() == R.id.tv_turn_on) {
            hideTurnOnMask();
            homeHost.setLoadingState(false);
            SyncSettingManager.getInstance().refreshSettings(getActivity(), false, null);
        }
    }

    @Override
    public void onPointClicked(View anchor, com.echo.holographlibrary.ChartPoint value, Point point) {
        // The cast assumes every clicked point is a RecordPoint. The popup is placed from the
        // touch point and the marker's bounds.
        com.echo.holographlibrary.RecordPoint recordPoint = (com.echo.holographlibrary.RecordPoint) value;
        int[] popupPoint = GlucoseUtils.computePopupPosition(point, value.getMarker().getBounds(), anchor, 85, 45);
        showPopup(recordPoint.getRecord(), anchor, popupPoint[0], popupPoint[1]);
    }

    private void checkSyncSetting() {
        // When the host is not loading, no request is made and the mask is hidden.
        if (!homeHost.isLoading()) {
            hideTurnOnMask();
            return;
        }
        SyncSettingManager.getInstance().loadSettings(getActivity(), false,
                new ResultCallback<SyncSetting>() {

                    @Override
                    public void onResult(int statusCode, SyncSetting ret, Object ext) {
                        if (statusCode == 200) {
                            // The mask is shown only on a 200 response whose ret.isAllowSync() is false. Any
                            // error status hides it.
                            if (!ret.isAllowSync()) {
                                showTurnOnMask();
                            } else {
                                hideTurnOnMask();
                            }
                        } else {
                            hideTurnOnMask();
                        }
                    }
                });
    }

    private void showTurnOnMask() {
        if (turnOnView == null) {
            maskStub.inflate();
            turnOnView = (TextView) rootView.findViewById(R.id.tv_turn_on);
            turnOnView.setOnClickListener(this);
            // setOnClickListener makes ll_mask clickable even with a null listener, so the mask
            // takes touches meant for the chart below it.
            rootView.findViewById(R.id.ll_mask).setOnClickListener(null);
        }
        maskStub.setVisibility(View.VISIBLE);
    }

    private void hideTurnOnMask() {
        // Does nothing until the stub has been inflated.
        if (turnOnView != null) {
            maskStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent must be a RecordListView, or this throws. The listener added here is removed
        // again in onDestroy().
        if (!(getParentFragment() instanceof RecordListView)) {
            throw new RuntimeException("the parent fragment have to implements IRecordHomeFragment");
        }
        homeHost = (RecordListView) getParentFragment();
        ValueDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sync is rechecked on every resume, and a reload runs only if values changed while the
        // screen was paused.
        checkSyncSetting();
        if (needsReload) {
            reloadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pages are recreated so the charts are laid out for the new configuration.
        refreshChart();
    }

    @Override
    public void onUserVisibleChanged(boolean hidden) {
        // When hidden, the current date goes to the host, the pager drops to one blank page and
        // the count is restored from its tag. When shown, the host's date and records are taken,
        // data reloads and sync is rechecked.
        if (hidden) {
            dismissPopups();
            homeHost.setDate(getDate());

            chartKeys.clear();
            if (countView != null) {
                // The tag is always an Integer here, because initViews calls setCountText(0).
                setCountText((Integer) countView.getTag());
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            selectedDate = homeHost.getDate();
            records = homeHost.getRecords();
            reloadData();
            checkSyncSetting();
        }
        super.onUserVisibleChanged(hidden);
    }

    @Override
    public void onDestroy() {
        dismissPopups();
        super.onDestroy();
        ValueDispatcher.getInstance().removeListener(this);
    }

    /**
     * Set in onCreate from the parent fragment; it supplies records, the date and the loading
     * state.
     */
    private RecordListView homeHost;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // The count always follows the page. selectedDate changes only when the page change did
        // not come from scrollToSelected.
        updateCountForPage(arg0);
        if (suppressDateUpdate) {
            suppressDateUpdate = false;
        } else {
            selectedDate = getDate();
        }
    }

    @Override
    public void onValueChanged(int type) {
        // Only marks the data stale; the reload happens in onResume() or on the next visibility change.
        if (records != null) {
            needsReload = true;
        }
    }

}
