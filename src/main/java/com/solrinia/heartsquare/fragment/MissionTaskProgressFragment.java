/*
 * Shows the progress of the user's current blood glucose mission task, day by day, and handles
 * ending or delaying it. loadData reads the task, its template and completion bitmasks, stats,
 * store settings and doctor profile from caches. onLoadComplete turns them into one
 * TaskProgressView per day up to today, the next test point, and a prompt when yesterday's points
 * were missed. The Look Tasks click either opens the task list or shows a finish or delay dialog.
 * The dialogs PUT a new task status, and a finish continues through checkFullReport to a record
 * screen. The stats totals are filled in only once countTotalView is on screen, checked on scroll
 * and once by a delayed run.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskItems;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.entity.YDUser;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.CongratulateDialog;
import com.solrinia.heartsquare.view.CongratulateHasTestDialog;
import com.solrinia.heartsquare.view.DoctorProfileHolder;
import com.solrinia.heartsquare.view.MyScrollView;
import com.solrinia.heartsquare.view.TaskProgressView;
import com.solrinia.heartsquare.view.TaskTotalView;
import com.solrinia.heartsquare.view.TestAgainDialog;
import com.solrinia.heartsquare.view.TipDialog;

import java.net.HttpURLConnection;
import java.util.Date;

public class MissionTaskProgressFragment extends MissionFragment implements View.OnClickListener, DoctorDataSource<Integer>,
        MyScrollView.ScrollListener, Runnable {

    public static MissionTaskProgressFragment newInstance() {
        return new MissionTaskProgressFragment();
    }

    private TextView testPointTitle;
    private TextView firstTestPointView;
    private TextView testPointView;
    private TextView testPointStatus;
    protected TextView percentText;
    protected TextView lookTasksWaitView;
    private TextView lookTasksView;
    protected TextView missionTipsView;
    private TextView timeView;
    private LinearLayout testPointLayout, progressLayout;
    protected DoctorProfileHolder progressHolder;
    protected View percentLayout;
    private TaskTotalView dangerTotalView, dayTotalView, countTotalView;
    private SimpleTaskStat taskStat;
    private Task task;
    private TaskTemplateItems templateItems;
    private TaskItems taskItems;
    protected YDDoctorProfile doctorProfile;
    private StoreSettings storeSettings;
    private TestAgainDialog delayDialog;
    private TipDialog finishDialog;

    /**
     * 1-based day key of today among the task days. It stays -1 until onLoadComplete finds a day
     * matching today, and it is not reset when no day matches.
     */
    private int nowIndex = -1;
    /**
     * Day key holding the next test point. computeNextTestPoint sets it, and onLoadComplete reads it
     * to show that day's date.
     */
    private int pointIndex = -1;
    /**
     * Cleared by onLoadComplete when any day it shows has fewer than 3 completed points;
     * onLookTasksClick uses it to pick between the finish and delay dialogs.
     */
    private boolean allDaysAcceptable = true;
    /**
     * Set once the totals have been filled in; onLoadComplete clears it so each load can fill them
     * again.
     */
    protected boolean statsLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_task_progress;
    }

    @Override
    protected String getPageName() {
        return "MissionTaskProgressFragment";
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        progressLayout = (LinearLayout)view.findViewById(R.id.ll_progress);
        percentText = (TextView)view.findViewById(R.id.tv_percent);
        dangerTotalView = (TaskTotalView) view.findViewById(R.id.dangerTaskTotalView);
        dayTotalView = (TaskTotalView) view.findViewById(R.id.dayTaskTotalView);
        countTotalView = (TaskTotalView) view.findViewById(R.id.countTaskTotalView);
        lookTasksWaitView = (TextView) view.findViewById(R.id.tv_look_tasks_wait);
        lookTasksView = (TextView) view.findViewById(R.id.tv_look_tasks);
        missionTipsView = (TextView) view.findViewById(R.id.tv_mission_tips);
        progressHolder = new DoctorProfileHolder(view);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        testPointTitle = (TextView) view.findViewById(R.id.tv_test_point_title);
        firstTestPointView = (TextView)view.findViewById(R.id.tv_first_test_point);
        testPointView = (TextView)view.findViewById(R.id.tv_test_point);
        percentLayout = view.findViewById(R.id.layout_percent);
        testPointLayout = (LinearLayout) view.findViewById(R.id.layout_test_point);
        testPointStatus = (TextView) view.findViewById(R.id.tv_test_point_status);
        lookTasksWaitView.setOnClickListener(this);
        // The listener is set only when the layout has tv_look_tasks.
        if(lookTasksView != null) {
            lookTasksView.setOnClickListener(this);
        }
        MyScrollView scrollView = (MyScrollView) view.findViewById(R.id.layout_scroll);
        scrollView.setScrollViewListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkTask();
    }

    protected boolean isProgressEnabled() {
        return true;
    }

    @Override
    public void onLoadStart() {
        // no implementation
    }

    @Override
    public IndexedValue<Integer> loadData() {
        // Stays HTTP_NO_CONTENT unless the task loads and its stats are found in the cache, so
        // onLoadComplete draws nothing without stats.
        IndexedValue<Integer> result = new IndexedValue<Integer>(
                HttpURLConnection.HTTP_NO_CONTENT, -1);

        IndexedValue<Task> taskResult = ValueCaches.getTask().load();
        if (taskResult.getIndex() == HttpURLConnection.HTTP_OK) {
            task = taskResult.getValue();
            // The template and completion caches are keyed by the task's template id and task id;
            // build is called on each before onLoadComplete reads its day-keyed arrays.
            templateItems = (TaskTemplateItems) EntityCaches.getTaskTemplateItemsCache().get(
                    task.getTaskTemplateId());
            templateItems.buildTaskTemplate();

            taskItems = (TaskItems) EntityCaches.getTaskItemsCache().get(task.getId());
            taskItems.buildTaskComplete();

            taskStat = (SimpleTaskStat) EntityCaches.getSimpleTaskStatCache().get(task.getId());
            if (null != taskStat) {
                result.update(HttpURLConnection.HTTP_OK, 1);
            }

            // Store settings and the doctor profile are optional; when their loads fail, the
            // fields keep whatever an earlier load left there.
            IndexedValue<StoreSettings> storeResult = ValueCaches.getStoreSettings().load();
            if (storeResult.getIndex() == HttpURLConnection.HTTP_OK) {
                storeSettings = storeResult.getValue();
            }

            IndexedValue<YDDoctorProfile> profileResult = ValueCaches.getDoctorProfile().load();
            if (profileResult.getIndex() == HttpURLConnection.HTTP_OK) {
                doctorProfile = profileResult.getValue();
            }
        }

        return result;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Integer> data) {
        if (data.getIndex() == HttpURLConnection.HTTP_OK) {
            // Resets the per-load flags and clears the day views so a reload does not append to
            // the old list.
            statsLoaded = false;
            allDaysAcceptable = true;
            progressLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ContextUtils.dpToPx(26);
            SparseIntArray templateArray = templateItems.getTaskTemplate();
            SparseIntArray completeArray = taskItems.getTaskComplete();
            SparseArray<Date> dateArray = new SparseArray<Date>();
            // All times here are microseconds: local milliseconds times 1000, replaced by the
            // store settings' time when present.
            long nowMicros = System.currentTimeMillis() * 1000;
            if (null != storeSettings) {
                nowMicros = storeSettings.getCurrentMicros();
            }
            // Day keys are 1-based: loop index i becomes key i + 1, dated startedAt (micros / 1000
            // to milliseconds) plus i days.
            for (int i = 0; i < templateArray.size(); i++) {
                Date date = DateUtils2.addDays(DateUtils2.dateFromMillis(task.getStartedAt() / 1000),
                        i);
                dateArray.put(i + 1, date);
                // Each set bit is one test point, so total is the day's planned points and
                // complete the points done.
                int total = BitUtils.countSetBits(templateArray.get(i + 1));
                int complete = BitUtils.countSetBits(completeArray.get(i + 1));
                TaskProgressView taskProgressView = new TaskProgressView(getActivity(), date, i + 1, total, complete);
                taskProgressView.setLayoutParams(params);
                progressLayout.addView(taskProgressView);

                // Only days up to and including today reach this check, because the loop breaks at
                // today.
                if (complete < 3 && allDaysAcceptable) {
                    allDaysAcceptable = false;
                }

                // Stops at today's day. For a 7-day task started 3 days ago, days 1 to 4 get views
                // and nowIndex becomes 4. When no day matches, all days are drawn and nowIndex
                // keeps its old value.
                if (DateUtils2.isSameDay(date.getTime(), nowMicros / 1000)) {
                    nowIndex = i + 1;
                    break;
                }
            }


            percentText.setText(BitUtils.roundToInt(taskStat.getRate() * 100) + "%");
            // The abnormal-readings total is drawn in the nav_bg colour when there was at least
            // one, otherwise in text_black.
            dangerTotalView.setUnitAndValueColor(taskStat.getUnnormalTimes()>0? getResources().getColor(R.color.nav_bg):getResources().getColor(R.color.text_black));

            // Posted on the shared handler so the totals get filled if countTotalView is already
            // on screen before any scroll; onDestroyView removes it.
            BaseInfoManager.getInstance().getHandler().postDelayed(this,100);
            updateDoctorInfo();

            if (isProgressEnabled()) {
                ViewUtils.setVisibility(percentLayout,View.GONE);
                ViewUtils.setVisibility(timeView,View.GONE);
                // The hashtag text, the next test point and that day's date are shown when a point
                // exists; otherwise the no-test-point tip replaces them.
                int nextTestPoint = computeNextTestPoint();
                if (nextTestPoint > 0) {
                    String nextPointText = GlucoseUtils.getHashtagText(nextTestPoint);
                    testPointTitle.setText(R.string.mission_next_point_title);

                    firstTestPointView.setText(getString(R.string.mission_first_test_point_value, nextPointText));
                    testPointView.setText(nextPointText);
                    testPointView.setPadding(ContextUtils.dpToPx(6), 0, 0, 0);
                    ViewUtils.setDrawable(testPointView,null,Gravity.START,0);
                    if (pointIndex > 0) {
                        testPointStatus.setText(DateUtils2.format4(
                                DateUtils2.addDays(DateUtils2.dateFromMillis(task.getStartedAt() / 1000),
                                        pointIndex - 1), "MM/dd"));
                        testPointStatus.setPadding(ContextUtils.dpToPx(6), 0, 0, 0);
                    }
                } else {
                    testPointTitle.setText(R.string.mission_no_test_point_tips);
                    ViewUtils.setVisibility(firstTestPointView,View.GONE);
                    ViewUtils.setVisibility(testPointLayout,View.GONE);
                }

                // For a task that is neither pending nor delayed_pending, checks at most about
                // once a day whether yesterday's points were missed.
                if (!"pending".equals(task.getStatus())
                        && !"delayed_pending".equals(task.getStatus())) {

                    lookTasksView.setText(R.string.text_look_tasks);
                    long lastestTaskProgressTips = SyncPrefs.lastedTaskProgressTips.get();
                    // The last prompt time is raised to the task start so that a fresh task waits
                    // a full day before the first prompt.
                    if (lastestTaskProgressTips < task.getStartedAt()) {
                        lastestTaskProgressTips = task.getStartedAt();
                    }
                    // DAY_IN_MILLIS * 1000 is one day in microseconds; for example, a prompt
                    // stored Monday 03:00 lets a check run from Tuesday after 03:00.
                    if (nowMicros - lastestTaskProgressTips > DateUtils.DAY_IN_MILLIS * 1000) {
                        int checkIndex = -1;
                        // Finds today's key again among the drawn days; dateArray holds only days
                        // up to today.
                        for (int i = 0; i < dateArray.size(); i++) {
                            int key = dateArray.keyAt(i);
                            if (DateUtils2.isSameDay(dateArray.get(key).getTime(), nowMicros / 1000)) {
                                checkIndex = key;
                                break;
                            }
                        }
                        if (checkIndex > 0) {
                            // Steps back to yesterday's key. On day 1 this gives key 0, which
                            // neither array holds, so both reads are 0 and no dialog appears.
                            checkIndex--;
                            // Compares the raw bitmasks, not their bit counts.
                            if (completeArray.get(checkIndex) < templateArray.get(checkIndex)) {
                                DialogUtils.showOkDialog(getActivity(), R.string.synchronize,
                                        R.string.mission_task_yesterday_not_complete,
                                        R.string.sure);
                                // Stores 03:00 of today in microseconds; the time is saved only
                                // when the dialog is shown.
                                SyncPrefs.lastedTaskProgressTips.set(DateUtils2.startOfDayPlusHours(
                                        DateUtils2.dateFromMillis(nowMicros / 1000), 3).getTime() * 1000);
                            }
                        }
                    }
                } else {
                    // For a pending or delayed_pending task, the button offers to send to the
                    // doctor for a first task and to finish the task otherwise.
                    lookTasksView.setText("first".equals(task.getTaskType()) ? R.string.mission_send_to_doctor : R.string.mission_finish_this_task);
                }
            }

        } else {
            return false;
        }
        return true;
    }

    private void refreshTaskStat(){
        // Stats can be missing here, and then only the on-screen check below runs.
        if(null!=taskStat) {
            dangerTotalView.setValue(taskStat.getUnnormalTimes());
            dayTotalView.setValue(taskStat.getTestDays());
            countTotalView.setValue(taskStat.getTestTimes());
        }
        // onScrollChanged already set statsLoaded before calling here; this marks it again only
        // when dangerTotalView is visible.
        if(ViewUtil.isViewOnScreen(dangerTotalView)){
            Logger.d("MissionTaskProgressFragment","setTaskStatInfo setTaskStatInfo");
            statsLoaded = true;
        }
    }


    /**
     * Returns the channel bit of the next pending test point, or -1 when none is found, and leaves
     * the day key of that point in pointIndex for onLoadComplete.
     */
    private int computeNextTestPoint() {
        SparseIntArray templateArray = templateItems.getTaskTemplate();
        SparseIntArray completeArray = taskItems.getTaskComplete();
        long nowMicros = System.currentTimeMillis() * 1000;
        if (null != storeSettings) {
            nowMicros = storeSettings.getCurrentMicros();
        }
        int nextPointBits = -1;
        // nowIndex is -1 when today is outside the task days; keys start at 1.
        pointIndex = nowIndex;
        if (pointIndex >= 0) {
            int hour = DateUtils2.hourOfDay(nowMicros / 1000);
            // Before 05:00 the previous day's points are used, except on day 1, which has no
            // previous day.
            if (hour < 5 && nowIndex != 1) {
                pointIndex = pointIndex - 1;
            }
            int template = templateArray.get(pointIndex);
            int complete = completeArray.get(pointIndex);
            // Scans the current hour's channels from last to first, recording pending points and
            // stopping at the first completed one. With channels a, b, c all planned and only a
            // done, c and then b are recorded and the scan stops at a, giving b.
            int[] channels = BitUtils.channelsForRange(hour);
            // find in range first: the earliest pending point after the last completed one
            for (int i = channels.length-1; i >=0 ; i--) {
                int channel = channels[i];
                if (BitUtils.getBit(template, channel) == 1) {
                    if (BitUtils.getBit(complete, channel) == 1) {
                        break;
                    }
                    nextPointBits = channel;
                }
            }
            if (nextPointBits <= 0) {
                //find next in the same day
                int nextRangeIdx = BitUtils.indexOfChannel(channels[channels.length-1])+1;
                // Continues with the channels after the current range, taking the first planned
                // point not yet done.
                for (int i = nextRangeIdx; i <BitUtils.CHANNEL_COUNT; i++) {
                    int channel = BitUtils.CHANNEL_BITS[i];
                    if (BitUtils.getBit(template, channel) == 1) {
                        if (BitUtils.getBit(complete, channel) == 0) {
                            nextPointBits = channel;
                            break;
                        }
                    }
                }
                if (nextPointBits <= 0) {
                    // Then moves on to later day keys in array order, skipping days with no
                    // planned points, and takes the first pending channel of the first such day.
                    int templateIdx = templateArray.indexOfKey(pointIndex) + 1;
                    //find next in the next day
                    for (int i = templateIdx; i <templateArray.size(); i++) {
                        // pointIndex follows each day tried, so after a failed search it is left
                        // at the last day.
                        pointIndex = templateArray.keyAt(i);
                        template = templateArray.get(pointIndex);
                        if (template > 0) {
                            complete = completeArray.get(pointIndex);
                            for (int j = 0; j < BitUtils.CHANNEL_COUNT; j++) {
                                int channel = BitUtils.CHANNEL_BITS[j];
                                if (BitUtils.getBit(template, channel) == 1) {
                                    if (BitUtils.getBit(complete, channel) == 0) {
                                        nextPointBits = channel;
                                        break;
                                    }
                                }
                            }
                            if (nextPointBits > 0) {
                                break;
                            }
                        }
                    }
                }
            }
            // Returns here when today is a task day; the start and end cases below are used only
            // when it is not.
            return nextPointBits;
        } else if (nowMicros < task.getStartedAt()) {
            // now is before the start of task
            pointIndex =  1;
            // Before the task starts, the next point is the lowest planned channel of day 1.
            nextPointBits = BitUtils.lowestSetChannel(templateArray.get(pointIndex));
        }

        // After the end of a task that is still doing, the last day's highest planned channel is
        // shown instead.
        if(nowMicros > task.getEndedAt() && "doing".equals(task.getStatus())){
            pointIndex =  templateArray.keyAt(templateArray.size()-1);
            nextPointBits = BitUtils.highestSetChannel(templateArray.get(pointIndex));
        }
        return nextPointBits;
    }

    private void onLookTasksClick() {
        if ("pending".equals(task.getStatus())) {
            // A non-member's first task gets the finish dialog once a full day has passed since
            // its end, or when allDaysAcceptable is true; otherwise the delay dialog offers
            // another day.
            if (!UserManager.getInstance().getUser().hasMembership() && "first".equals(task.getTaskType())) {
                long nowMicros = System.currentTimeMillis() * 1000;
                if (null != storeSettings) {
                    nowMicros = storeSettings.getCurrentMicros();
                }
                if (nowMicros - task.getEndedAt() >= DateUtils.DAY_IN_MILLIS * 1000) {
                    showFinishDialog();
                } else if (allDaysAcceptable) {
                    AnalyticsHelper.onEvent(getActivity(), "Lack_Data");
                    showFinishDialog();
                } else {
                    showDelayDialog();
                }
            } else {
                showFinishDialog();
            }
        } else if ("delayed_pending".equals(task.getStatus())) {
            showFinishDialog();
        } else {
            // Any status other than pending or delayed_pending opens the task list.
            delegate.startFragment(MissionTaskListFragment2.newInstance());
        }
    }

    private void showDelayDialog() {
        // Created once and reused; confirming asks to delay the task, while dismissing finishes
        // it.
        if (delayDialog == null) {
            delayDialog = new TestAgainDialog(getActivity(), new ResetListener() {
                @Override
                public void onReset() {
                    updateTaskStatus("delayed");
                }
            }, new DismissListener() {
                @Override
                public void onDismiss() {
                    updateTaskStatus("finished");
                }
            });
        }
        delayDialog.show();
    }

    private void showFinishDialog() {
        // Created once and reused, with no dismiss action, so only confirming changes the status.
        if (finishDialog == null) {
            finishDialog = new TipDialog(getActivity(), new ResetListener() {
                @Override
                public void onReset() {
                    updateTaskStatus("finished");
                }
            }, null);
            finishDialog.setTitle(R.string.mission_blood);
            finishDialog.setContent(getString(R.string.mission_is_finish_this_task_ok));
        }
        finishDialog.show();
    }

    private void updateTaskStatus(final String status) {
        // The loading dialog stays open through the finish chain and is dismissed by
        // checkFullReport, loadVipStatus or checkUserInfo, or below for a delay or an error.
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putTaskStatus(task.getId(), status)
                .execute(Task.class, null, new ResultCallback<Task>() {
                    @Override
                    public void onResult(int code, final Task task, Object userData) {
                        if (code == HttpURLConnection.HTTP_OK) {
                            // Clears the cached finished report and stores the returned task, so
                            // later loads read the new status.
                            ValueCaches.getFinishedReport().set(null);
                            ValueCaches.getTask().set(task);
                            if (status.equals("finished")) {
                                checkFullReport();
                                AnalyticsHelper.onEvent(getActivity(), "Finish_task");

                                // Reloads store settings and logs Finish_task again only when the
                                // finish falls within one day after the task's end.
                                ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
                                    @Override
                                    public void onResult(int code, StoreSettings storeSettings, Object userData) {
                                        long now = storeSettings.getCurrentMicros();
                                        long diff = now - task.getEndedAt();
                                        if (diff >= 0 && diff < DateUtils.DAY_IN_MILLIS * 1000) {
                                            AnalyticsHelper.onEvent(getActivity(), "Finish_task");
                                        }
                                    }
                                }, userData);

                            } else if (status.equals("delayed")) {
                                AnalyticsHelper.onEvent(getActivity(), "OneMoreDay_select");
                                // Drops the old task's cached template and completion items before
                                // showLoading runs.
                                EntityCaches.getTaskTemplateItemsCache().remove(MissionTaskProgressFragment.this.task.getTaskTemplateId());
                                EntityCaches.getTaskItemsCache().remove(MissionTaskProgressFragment.this.task.getId());
                                LoadingDialogUtils.dismissLoading();
                                MissionTaskProgressFragment.this.showLoading();
                            }
                        } else {
                            LoadingDialogUtils.dismissLoading();
                            ErrorHelper.showError(code, task);
                        }
                    }
                });
    }

    private void showCongratulations(boolean isVIP) {
        (isVIP ? new CongratulateDialog(getActivity()) : new CongratulateHasTestDialog(getActivity())).show();
    }

    private void checkFullReport() {
        ValueCaches.getFinishedReport().load(new ResultCallback<FullReport>() {
            @Override
            public void onResult(int code, FullReport data, Object userData) {
                // An OK report leads to the VIP check; error 130004 on a first task leads to the
                // user check; anything else closes the loading dialog and shows the error.
                if (code == HttpURLConnection.HTTP_OK) {
                    loadVipStatus();
                } else if (data != null && data.getCode() == 130004 && task.getTaskType().equals(
                        "first")) {
                    checkUserInfo();
                } else {
                    LoadingDialogUtils.dismissLoading();
                    ErrorHelper.showError(code, data);
                }
            }
        }, null);
    }

    private void loadVipStatus() {
        ApiRequests.getVip().execute(String.class, null, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String data, Object userData) {
                LoadingDialogUtils.dismissLoading();
                if (HttpURLConnection.HTTP_OK == code) {
                    // The vip flag picks the dialog and defaults to false when absent.
                    showCongratulations(JsonUtils.getBoolean(data, "vip", false));
                }
                // The record screen is pushed whether or not the VIP request succeeded.
                pushFragment(MissionLastedRecordFragment.newInstance());
            }
        });
    }

    private void checkUserInfo() {
        ValueCaches.getYdUser().load(new ResultCallback<YDUser>() {
            @Override
            public void onResult(int code, YDUser ydUser, Object userData) {
                LoadingDialogUtils.dismissLoading();
                // The waiting screen is pushed for every result, and the buy-bind screen is
                // started on top when the user load fails with code 30034.
                pushFragment(MissionWaitingRecordFragment.newInstance());
                if (code != HttpURLConnection.HTTP_OK && ydUser != null && ydUser.getCode() == 30034) {
                    MissionTaskProgressFragment.this.delegate.startFragment(MissionBuyBindFragment.newInstance(true));
                }
            }
        }, null);
    }

    protected void updateDoctorInfo() {
        if(doctorProfile != null) {
            progressHolder.bind(doctorProfile);
            // With a profile, the holder shows the doctor and replaces the hospital line with a
            // reminder to finish today's task.
            progressHolder.getHospitalText().setText(R.string.text_please_complete_nowday_task);
        }

        // percentText is hidden even though onLoadComplete has just filled it.
        ViewUtils.setVisibility(percentText,View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_look_tasks_wait:
            case R.id.tv_look_tasks:
                onLookTasksClick();
                break;
        }
    }

    /**
     * Loads the totals once, the first time countTotalView scrolls into view. onLoadComplete resets
     * statsLoaded so a reload can load them again.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y,
                                 int oldx, int oldy) {
        if(!statsLoaded && ViewUtil.isViewOnScreen(countTotalView)){
            statsLoaded = true;
            refreshTaskStat();

        }
    }

    @Override
    public void onDestroyView() {
        // Removes the delayed run posted by onLoadComplete so it cannot touch the views after they
        // are destroyed.
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
        super.onDestroyView();
    }

    @Override
    public void run() {
        // Passing null works because onScrollChanged looks only at statsLoaded and whether
        // countTotalView is on screen.
        onScrollChanged(null, 0, 0, 0, 0);
    }
}
