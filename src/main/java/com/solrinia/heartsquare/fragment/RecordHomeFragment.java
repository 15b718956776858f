/*
 * Hosts the record screen's list, day chart and chart filter as child fragments stacked in one
 * container. It switches between them by hiding and showing, and updates the three tab icons to
 * match. It also holds the shared records and day for RecordListView, spins the refresh icon while
 * loading, and schedules the lazy load again after the view exists when clearRecords ran first.
 * Landscape forces the chart and hides the title bar, and back from a chart view returns to the
 * list. onDestroyView and onStart keep the child fragment manager across view recreation, so the
 * children are added only once.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.RecordListView;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.FragmentReflector;

import java.util.Date;
import java.util.List;

public class RecordHomeFragment extends GuideMaskFragment implements View.OnClickListener, RecordListView,
        TabStateProvider {

    private ImageView logbookButton;
    private ImageView chartButton;
    private ImageView refreshButton;
    private ImageView chartFilterButton;
    private RecordListFragment listFragment;
    private DayChartFragment cartFragment;
    private RecordChartFilterFragment tagFragment;
    private RelativeLayout titleBar2;
    /**
     * Set by clearRecords, and cleared in onActivityCreated after the load is scheduled again.
     */
    private boolean refreshPending;
    private android.support.v4.app.FragmentManager fragmentManager;
    private Animation refreshAnimation;
    /**
     * True when landscape forced the chart in place of the list, so the next portrait pass through
     * isTabVisible shows the list again.
     */
    private boolean logbookPending;
    private OrientationEventListener orientationListener;

    private List<Record> records = new java.util.ArrayList<Record>();
    private Date date;
    /**
     * Set true in onActivityCreated and otherwise changed only by setLoadingState. isLoading
     * reports it.
     */
    private boolean viewCreated;

    public static BaseFragment newInstance() {
        return new RecordHomeFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        initFragments();
        // Built once and kept across view recreation.
        if (refreshAnimation == null) {
            refreshAnimation = createRefreshAnimation();
        }
        if (refreshPending) {
            scheduleLazyLoad();
            refreshPending = false;
        }
    }

    private void initFragments() {
        // The three children share one container and are added only once. Once a manager is kept
        // from onDestroyView(), a recreated view does not add them again.
        if (fragmentManager == null) {
            listFragment = RecordListFragment.newInstance();
            cartFragment = DayChartFragment.newInstance();
            tagFragment = RecordChartFilterFragment.newInstance();
            fragmentManager = getChildFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_content, listFragment);
            transaction.add(R.id.fragment_content, cartFragment);
            transaction.add(R.id.fragment_content, tagFragment);
            transaction.commit();
            // Adding the three children leaves all of them visible, and showLogbook then hides the
            // chart and the filter. showLogbook sets the tab icons, so onInitView must have found
            // them before this runs.
            showLogbook();
        }
    }

    /**
     * listFragment is the fallback when neither other child matches isVisible(). onActivityResult routes
     * in the same order.
     */
    private android.support.v4.app.Fragment currentFragment() {
        android.support.v4.app.Fragment current = listFragment;
        if (cartFragment.isVisible()) {
            current = cartFragment;
        } else if (tagFragment.isVisible()) {
            current = tagFragment;
        }
        return current;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_home;
    }

    @Override
    protected String getPageName() {
        return "RecordHomeFragment";
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        // A null date is ignored and the previous day is kept. Any other date is cut to the start
        // of its day, so getDate returns either null or a day start.
        if (date != null) {
            this.date = DateUtils2.startOfDay(date);
        }
    }

    @Override
    public List<Record> getRecords() {
        return records;
    }

    @Override
    public void setRecords(List<Record> records) {
        // Keeps the caller's list object itself, not a copy.
        this.records = records;
    }

    /**
     * Each of the three show methods marks one tab icon as selected and the other two as
     * unselected, and shows exactly one child in a single transaction. The refresh icon is visible
     * only with the list. Every call logs its own event, including the first call from
     * initFragments.
     */
    private void showLogbook() {
        logbookButton.setImageResource(R.drawable.ic_logbook_selected);
        chartButton.setImageResource(R.drawable.ic_chart_unselected);
        chartFilterButton.setImageResource(R.drawable.ic_chart_filter_unselected);
        refreshButton.setVisibility(View.VISIBLE);
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(cartFragment);
        transaction.hide(tagFragment);
        transaction.show(listFragment);
        transaction.commit();
        AnalyticsHelper.onEvent(getActivity(), "Logbook_list");
    }

    private void showChart() {
        logbookButton.setImageResource(R.drawable.ic_logbook_unselected);
        chartButton.setImageResource(R.drawable.ic_chart_selected);
        chartFilterButton.setImageResource(R.drawable.ic_chart_filter_unselected);
        refreshButton.setVisibility(View.GONE);
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(listFragment);
        transaction.hide(tagFragment);
        transaction.show(cartFragment);
        transaction.commit();
        AnalyticsHelper.onEvent(getActivity(), "Logbook_cart");
    }

    private void showChartFilter() {
        logbookButton.setImageResource(R.drawable.ic_logbook_unselected);
        chartButton.setImageResource(R.drawable.ic_chart_unselected);
        chartFilterButton.setImageResource(R.drawable.ic_chart_filter_selected);
        refreshButton.setVisibility(View.GONE);
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(listFragment);
        transaction.hide(cartFragment);
        transaction.show(tagFragment);
        transaction.commit();
        AnalyticsHelper.onEvent(getActivity(), "Logbook_Tag");
    }

    private void lockPortrait() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The sensor reports -1 when the angle is unknown, and the >= 0 test excludes
                    // it. Within 30 degrees of 0, for example 345 or 20, the lock is released; at
                    // 90 it stays.
                    if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                        unlockOrientation();
                    }
                }
            };
        }
        orientationListener.enable();
    }

    private void unlockOrientation() {
        // Returns the choice to the sensor and drops the listener, so the next lockPortrait builds
        // a fresh one.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        orientationListener.disable();
        orientationListener = null;
    }

    private Animation createRefreshAnimation() {
        // Turns the icon twice around its centre every 1200 ms, linearly and without end: 720
        // degrees / 1.2 s = 600 degrees per second.
        RotateAnimation animation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    @Override
    public void clearRecords() {
        // Schedules a load now and marks one as pending, which onActivityCreated schedules again
        // once the view exists.
        refreshPending = true;
        scheduleLazyLoad();
    }

    @Override
    public void onStart() {
        // This puts back the child fragment manager that onDestroyView() saved and cleared.
        if (fragmentManager != null) {
            FragmentReflector.setChildFragmentManager(this, fragmentManager);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(). The manager holding the three children is kept and the
        // fragment's own reference is cleared, so initFragments finds fragmentManager set and does
        // not add the children a second time.
        fragmentManager = FragmentReflector.getChildFragmentManager(this);
        FragmentReflector.setChildFragmentManager(this, null);
    }

    @Override
    public void onDestroy() {
        // If a portrait lock is still waiting for the device to turn, it is released here: the
        // sensor listener stops and the activity's orientation is left unspecified.
        super.onDestroy();
        if (orientationListener != null) {
            unlockOrientation();
        }
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleBar2 = (RelativeLayout) view.findViewById(R.id.rl_title);
        logbookButton = (ImageView) view.findViewById(R.id.iv_logbook);
        chartButton = (ImageView) view.findViewById(R.id.iv_chart);
        chartFilterButton = (ImageView) view.findViewById(R.id.iv_chart_filter);
        refreshButton = (ImageView) view.findViewById(R.id.iv_refresh);
        logbookButton.setOnClickListener(this);
        chartButton.setOnClickListener(this);
        chartFilterButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public boolean isTabVisible() {
        boolean show = !CommonUtils.isLandscape();
        titleBar2.setVisibility(show ? View.VISIBLE : View.GONE);
        // The filter tab is left as it is in both orientations; only the list and the chart switch
        // with rotation. The method returns true only in portrait.
        if (currentFragment() != tagFragment) {
            if (!show) {
                // Landscape forces the chart. When cartFragment.isHidden() holds, the switch is
                // remembered so that returning to portrait restores the logbook.
                showChart();
                // commit() runs the transaction later, so isHidden() still shows the state from
                // before this showChart call. Only a switch away from the list is recorded, and a
                // chart that was already open stays open back in portrait.
                if (cartFragment.isHidden()) {
                    logbookPending = true;
                }
            } else if (logbookPending) {
                showLogbook();
                logbookPending = false;
            }
        }
        return show;
    }

    @Override
    public boolean isLoading() {
        return viewCreated;
    }

    @Override
    public void setLoadingState(boolean loadingState) {
        this.viewCreated = loadingState;
    }

    @Override
    public void showLoading() {
        // Runs the animation built in onActivityCreated on the refresh icon until hideLoading
        // clears it.
        refreshButton.startAnimation(refreshAnimation);
    }

    @Override
    public void hideLoading() {
        refreshButton.clearAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        syncTabState();
        cancelLazyLoad();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab click logs a click event on top of the event its show method logs, so one tap
        // records two events.
        if (id == R.id.iv_logbook) {
            showLogbook();
            AnalyticsHelper.onEvent(getActivity(), "Logbook_list_click");
        } else if (id == R.id.iv_chart) {
            showChart();
            AnalyticsHelper.onEvent(getActivity(), "Logbook_cart_click");
        } else if (id == R.id.iv_chart_filter) {
            showChartFilter();
            AnalyticsHelper.onEvent(getActivity(), "Logbook_tag_click");
        } else if (id == R.id.iv_refresh) {
            // Asks the list child to sync. The icon is visible only while the list is shown.
            listFragment.syncRecords();
            AnalyticsHelper.onEvent(getActivity(), "Logbook_sync_icon");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called. Each result goes to exactly one child: the visible chart or filter,
        // otherwise the list.
        if (cartFragment.isVisible()) {
            cartFragment.onActivityResult(requestCode, resultCode, data);
        } else if (tagFragment.isVisible()) {
            tagFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While a chart view is shown, back switches to the list and reports the key as handled.
        // In landscape the screen is locked to portrait first, because isTabVisible forces the
        // chart whenever it runs in landscape. The lock lifts once the device is turned to within
        // 30 degrees of 0.
        if (listFragment.isHidden()) {
            // force portrait
            if (CommonUtils.isLandscape()) {
                lockPortrait();
            }
            showLogbook();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void showGuide(LazyLoader mask, int type) {
        super.showGuide(mask, type);
        if (type == 1) { // chart mode switcher mask
            LayoutInflater inflater = getActivity().getLayoutInflater();
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_mask_arrow_down, null);
            TextView title = (TextView) view.findViewById(R.id.tv_mask);
            ImageView arrow = (ImageView) view.findViewById(R.id.iv_mask);
            Path path = new Path();
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(R.string.guide_switch_chart_mode);
            int h = chartButton.getHeight();
            int w = chartFilterButton.getRight() - logbookButton.getLeft();
            // The highlight is a pill running from the list icon's left edge to the filter icon's
            // right edge, at the chart icon's height, with a corner radius of h / 2. For a 40 px
            // tall icon the radius is 20 px, which gives fully round ends. The arrow is placed 5
            // dp below the refresh icon's bottom edge.
            path.addRoundRect(new RectF(logbookButton.getLeft(), chartButton.getTop(), chartFilterButton.getRight(), chartButton.getBottom()),
                    h / 2, h / 2, Path.Direction.CCW);
            ((LinearLayout.LayoutParams) arrow.getLayoutParams()).topMargin = refreshButton.getBottom() + ContextUtils.dpToPx(5);
            mask.showMask(view, path);
        }
    }

}
