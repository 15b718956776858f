/*
 * Shows stored measurement records in a list grouped under day headers, pulls new records from the
 * meter over BleManager, and shows the server-sync, test-strip and coupon-task state above the
 * list. Page loads run on a worker thread and return through the handler as message 20002, which
 * replaces or appends pinnedDataList and recordList. A refresh syncs a connected meter or connects
 * to it first; onSyncFinished reloads the list, then starts the server sync directly or after the
 * empty-hashtag prompt. SyncManager callbacks then drive the status line, the strip check and the
 * first-task dialog.
 */
package com.solrinia.heartsquare.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.adapter.RecordAdapter;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.RecordListView;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.dao.AsyncRunner;
import com.solrinia.heartsquare.entity.ChartHolder;
import com.solrinia.heartsquare.entity.CouponTask;
import com.solrinia.heartsquare.entity.MeasureError;
import com.solrinia.heartsquare.entity.PinnedData;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.entity.UserStrip;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.profile.NotificationAlert;
import com.solrinia.heartsquare.sync.RecordChangedReceiver;
import com.solrinia.heartsquare.sync.RecordSyncTask;
import com.solrinia.heartsquare.sync.SyncListener;
import com.solrinia.heartsquare.sync.SyncManager;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.MeasureErrorUploader;
import com.solrinia.heartsquare.util.MembershipChecker;
import com.solrinia.heartsquare.util.NotificationHelper;
import com.solrinia.heartsquare.util.RecordUploader;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ValueDispatcher;
import com.solrinia.heartsquare.view.HorizontaProgressView;
import com.solrinia.heartsquare.view.PinnedSectionListView;
import com.solrinia.heartsquare.view.RecordCountTipDialog;
import com.solrinia.heartsquare.view.RedPacketTipDialog2;
import com.solrinia.heartsquare.view.TipsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, EventReceiver, RecordAdapter.Callback, ResponseListener, ResetListener, RecordSyncTask.SyncCallback, SyncListener, LoadingDialogUtils.LoadingClickListener, ValueDispatcher.ValueListener {

    /**
     * Connection timeouts in seconds, indexed by retryCount through getRetryTimeout; the last
     * entry is reused once the retries run past the end.
     */
    private static final int[] SYNC_RETRY_SECONDS = {
            40, 80, 120, 150
    };

    /**
     * Status texts shown in turn by handler message 1 while a strip fetch or server sync is
     * running.
     */
    private static final int[] SYNC_TIPS = {
            R.string.sync_server_data_1, R.string.sync_server_data_2, R.string.sync_server_data
    };

    private static String LOG_TAG = "RecordListFragment";

    private View couponProgressLayout;

    private PinnedSectionListView listView;

    private TipsDialog hashtagDialog;

    private TextView countView, stripStatusView, syncStatusView, moneyTipView, gainButton, uploadTipView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Records in list order, without day headers. A fresh load replaces the list, an older page
     * extends it, and it is handed to the parent when this fragment is hidden.
     */
    private List<Record> recordList;

    /**
     * Adapter rows: a type 1 header for each day, followed by type 0 rows for that day's records.
     * The adapter reads this same list, so every change must be followed by notifyDataSetChanged.
     */
    private List<PinnedData> pinnedDataList = new ArrayList<PinnedData>();

    /**
     * Records without a hashtag from the last meter sync, kept for onReset to pass to the
     * empty-hashtag screen.
     */
    private ArrayList<Record> pendingRecords;

    /**
     * loading blocks overlapping page loads until message 20002 is handled; pendingReload defers a
     * server sync to onResume; hasMore is what hasMoreRecords reports.
     */
    private boolean loading, pendingReload, hasMore;

    private RecordListView homeCallback;

    /**
     * Count of consecutive scan timeouts: raised on SCAN_DEVICE_TIME_OUT, reset to 0 when the
     * write service is discovered, and clamped by getRetryTimeout.
     */
    private int retryCount;

    private BaseAdapter adapter;

    private BleManager bleManager;

    private RecordCountTipDialog countTipDialog;

    private RedPacketTipDialog2 redPackageDialog;

    private HorizontaProgressView progressView;

    private View topLineView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while isAdded() is false are dropped. Message 1 is then not
            // re-posted, so the tip cycle stops too.
            if (!isAdded()) {
                return;
            }
            // Message 20002 comes from loadPage: arg1 is 1 for an appended older page, arg2 is the
            // total record count and obj is the built ChartHolder.
            if (msg.what == 20002) {
                // On a first load, the local-data dialog shown by loadPage is closed and the
                // parent's records are cleared before the page is applied.
                if (pinnedDataList.isEmpty()) {
                    LoadingDialogUtils.dismissLoading();
                    homeCallback.clearRecords();
                }
                boolean append = msg.arg1 == 1;
                applyPage(append, msg.arg2, (ChartHolder) msg.obj);
                // Cleared only here, after the page is applied, so a loadPage call made while the
                // worker is still running returns without doing anything.
                loading = false;
            } else if (msg.what == 1) {
                // Cycle through the sync tips
                int index = msg.arg1;
                // arg1 is the tip index and the next one wraps to 0. Index 2 schedules index 0, so
                // the three tips repeat every 350 ms until removeMessages(1) is called.
                syncStatusView.setText(SYNC_TIPS[index]);
                int next = index + 1;
                sendMessageDelayed(obtainMessage(1, next >= SYNC_TIPS.length ? 0 : next, 0), 350);
            }
        }
    };

    public static RecordListFragment newInstance() {
        return new RecordListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeCallback is used for the loading state, the date and the records, so a parent that
        // is not a RecordListView fails here rather than at first use.
        if (!(getParentFragment() instanceof RecordListView)) {
            throw new RuntimeException("the parent fragment have to implements IRecordHomeFragment");
        }
        homeCallback = (RecordListView) getParentFragment();
        bleManager = BleManager.getInstance();
        // These two registrations are undone in onDestroy(). Keep the pair together.
        ValueDispatcher.getInstance().addListener(this);
        EventBus.getInstance(getActivity()).register(this, new IntentFilter(
                JPushInterface.ACTION_CONNECTION_CHANGE));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        loadCouponTask();
    }

    private void loadCouponTask() {
        // Once the coupon task is recorded as complete, the request is no longer made and the
        // coupon views keep their current visibility.
        if (!SyncPrefs.couponTaskMissionComplete.get()) {
            ApiRequests.putCouponTask(false, null).execute(CouponTask.class, null, new ResultCallback<CouponTask>() {
                @Override
                public void onResult(int respCode, CouponTask result, Object reserved) {
                    if (200 == respCode) {
                        // finished and expired both end the task: the progress is hidden and the
                        // preference stops later requests.
                        if (result.getStatus().equals("finished") || result.getStatus().equals("expired")) {
                            setCouponVisibility(View.GONE);
                            SyncPrefs.couponTaskMissionComplete.set(true);
                            return;
                        }
                        setCouponVisibility(View.VISIBLE);
                        // Only a pending task enables the claim button; claimRedPackage then asks
                        // the server to finish the task.
                        if (result.getStatus().equals("pending")) {
                            gainButton.setEnabled(true);
                        }
                        uploadTipView.setText(getString(R.string.text_upload_count_tip, result.getTimes()));
                        moneyTipView.setText(Html.fromHtml(getString(R.string.text_red_package_money_tip, result.getDiscount() + "")));
                        progressView.setMaxProgerss(result.getTimes());
                        progressView.setProgress(result.getTestTimes());
                        // The intro dialog appears only for a task still in progress with no tests
                        // yet, and at most once while the hadShowCouponTaskDialog preference stays
                        // set.
                        if (result.getStatus().equals("doing") && !SyncPrefs.hadShowCouponTaskDialog.get() && result.getTestTimes() == 0) {
                            SyncPrefs.hadShowCouponTaskDialog.set(true);
                            if (redPackageDialog == null) {
                                redPackageDialog = new RedPacketTipDialog2(getActivity());
                            }
                            redPackageDialog.setTitleText(getString(R.string.text_give_you_red_package));
                            redPackageDialog.setValueText(result.getDiscount() + "");
                            redPackageDialog.setConfirmText(getString(R.string.immediately_sync_data));
                            redPackageDialog.setTipText(getString(R.string.coupon_task_tip, result.getTimes() + "", DateUtils2.format2(result.getEndedAt() / 1000, "MM/dd")));
                            redPackageDialog.show();
                            return;
                        }
                        return;
                    }
                    // Any reply other than 200 hides the coupon progress but leaves
                    // couponTaskMissionComplete unset, so the next call asks again.
                    setCouponVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The top divider line always follows the coupon progress layout.
     */
    public void setCouponVisibility(int visibility) {
        couponProgressLayout.setVisibility(visibility);
        topLineView.setVisibility(visibility);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        listView = (PinnedSectionListView) root.findViewById(R.id.lv_content);
        countView = (TextView) root.findViewById(R.id.tv_count);
        gainButton = (TextView) root.findViewById(R.id.tv_gain);
        uploadTipView = (TextView) root.findViewById(R.id.tv_upload_tip);
        moneyTipView = (TextView) root.findViewById(R.id.tv_money_tip);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        couponProgressLayout = root.findViewById(R.id.coupon_progress_layout);
        topLineView = root.findViewById(R.id.top_line);
        progressView = (HorizontaProgressView) root.findViewById(R.id.test_progress);
        // loadCouponTask replaces these values with the task's times and test times on a 200
        // reply.
        progressView.setMaxProgerss(10);
        progressView.setProgress(6);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.record_color_gre, R.color.record_color_red, R.color.record_color_whi,
                R.color.record_color_yel);
        stripStatusView = (TextView) root.findViewById(R.id.tv_strip_status);
        syncStatusView = (TextView) root.findViewById(R.id.tv_sync_status);
        gainButton.setOnClickListener(this);
        // loadCouponTask overwrites this text with the task's discount on a 200 reply.
        moneyTipView.setText(Html.fromHtml(getString(R.string.text_red_package_money_tip, "50")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending after-test meter sync takes priority when the meter is connected. Otherwise
        // the list is reloaded only when it is empty or SyncManager flagged new records, and that
        // flag is then cleared.
        if (SyncPrefs.needSyncMeterAfterTest.get() && bleManager.isConnected()) {
            syncRecords();
        } else {
            if (pinnedDataList.isEmpty() || SyncManager.getInstance().getNewRecordsFound()) {
                loadPage(false);
                SyncManager.getInstance().setNewRecordsFound(false);
            }
            // The sync-state check runs 200 ms later on the shared main handler, after the reload
            // has been queued.
            BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkSyncState();
                }
            }, 200);
        }
        // Set by onReset before the empty-hashtag screen opens, so the server sync runs once the
        // user comes back here.
        if (pendingReload) {
            pendingReload = false;
            startSync();
        }
    }

    private void checkSyncState() {
        boolean isNeedFromSync = SyncPrefs.needSyncFromServer.get();
        boolean isNeedComResume = SyncPrefs.isSyncWithServerFailed.get();
        Logger.info(LOG_TAG, "isFromLogin : " + isNeedFromSync + " ,isSyncFailed : " + isNeedComResume);
        // A server sync starts when a sync from the server is still needed or the last one failed;
        // the strip status is checked directly only when neither holds.
        if (isNeedFromSync || isNeedComResume) {
            startSync();
        } else {
            checkStripStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ValueDispatcher.getInstance().removeListener(this);
        EventBus.getInstance(getActivity()).unregister(this);
    }

    private void setupAdapter() {
        // The adapter wraps pinnedDataList itself, so it is built once and later calls only
        // refresh it.
        if (adapter == null) {
            adapter = new RecordAdapter(getActivity(), cacheManager, pinnedDataList, this);
            listView.setAdapter(adapter);
            setRecordCount(0);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void applyPage(boolean append, int count, ChartHolder holder) {
        Context context = getActivity();
        // A page that arrives after the activity is gone is ignored.
        if (context == null)
            return;
        setLoading(false);
        if (holder.listData == null) {
            Logger.error(LOG_TAG, "data is null");
            return;
        }
        // Appending needs recordList from an earlier fresh load. A fresh load swaps in the new
        // list, clears the rows and updates the count text; for example, 5 records on 2 days give
        // 7 rows.
        if (append) {
            recordList.addAll(holder.originData);
        } else {
            recordList = holder.originData;
            pinnedDataList.clear();
            setRecordCount(count);
        }
        // Rows are added in both cases, so an append keeps the existing rows and places the older
        // days after them.
        pinnedDataList.addAll(holder.listData);
        adapter.notifyDataSetChanged();
    }

    private void setRecordCount(int count) {
        countView.setText(getString(R.string.record_list_count, count));
    }

    private void updateRecordResult(int id, int hashtag) {
        Record record = null;
        // Looks the record up by id in the loaded rows. An id that is not loaded changes nothing
        // locally, but the list is still refreshed and a server sync is still started.
        for (PinnedData data : pinnedDataList) {
            if (data.getRecord().getId() == id) {
                record = data.getRecord();
                break;
            }
        }
        if (null != record) {
            // The record is saved and flagged for upload only when the hashtag actually changed.
            if (record.getHashtag() != hashtag) {
                record.setHashtag(hashtag);
                record.markPropertiesModified();
                requestManager.updateRecord(record);
                RecordChangedReceiver.setFlagOne(getActivity(), record.getId());
            }
        }
        adapter.notifyDataSetChanged();
        startSync();
    }

    private void refreshRecord(int id) {
        PinnedData data = null;
        for (PinnedData pinnedData : pinnedDataList) {
            if (pinnedData.getRecord().getId() == id) {
                data = pinnedData;
                break;
            }
        }
        if (recordList == null || data == null)
            return;

        // The position is taken while the row still holds the old record object, which indexOf
        // compares against.
        int index = recordList.indexOf(data.getRecord());
        // The record is read again by id from the local store and placed in both the row and
        // recordList, if recordList contains it.
        Record record = requestManager.findById(id + "");
        data.setRecord(record);
        if (index != -1) {
            recordList.set(index, record);
        }
    }

    private void loadPage(final boolean older) {
        // Only one load runs at a time; a call made while a load runs is dropped, not queued.
        if (loading)
            return;

        loading = true;
        // The blocking dialog appears only for a first load, when the list has no rows to show.
        if (pinnedDataList.isEmpty()) {
            LoadingDialogUtils.showLoading(getActivity(), R.string.sync_loading_local_data);
        }
        AsyncRunner.runOnWorker(new Runnable() {
            @Override
            public void run() {
                int recordCount = 0;
                // The total count is needed only for a fresh load. An older page sends 0, which
                // applyPage ignores when appending.
                if (!older) {
                    recordCount = (int) requestManager.countRecords();
                }
                ChartHolder holder = buildPinnedList(older);
                // The worker hands the result to the handler, which applies it on the fragment's
                // thread where the views can be touched.
                Message msg = handler.obtainMessage(20002,
                        older ? 1 : 0, recordCount, holder);
                handler.sendMessage(msg);
            }
        });
    }

    private void startSync() {
        SyncManager.getInstance().startSync(getActivity(), this);
    }

    private void loadIfEmpty() {
        if (pinnedDataList.isEmpty()) {
            loadPage(false);
        }
    }

    private ChartHolder buildPinnedList(boolean older) {
        ChartHolder holder = new ChartHolder();
        List<PinnedData> listData = new ArrayList<PinnedData>();
        List<Record> originData = queryRecords(older);
        holder.originData = originData;
        holder.listData = listData;
        // A null query result still returns a holder, with an empty row list and null originData.
        if (originData == null) {
            return holder;
        }

        // Groups records by the start of their measure day, and dateKeys keeps the days in
        // first-seen order because HashMap iteration has none. For example, records on days A, A,
        // B give the rows header A, A1, A2, header B, B1.
        Map<Date, List<Record>> groupData = new HashMap<Date, List<Record>>();
        List<Date> dateKeys = new ArrayList<Date>();
        for (Record record : originData) {
            Date date = record.getMeasureDate();
            date = DateUtils2.startOfDay(date);
            if (!groupData.containsKey(date)) {
                groupData.put(date, new ArrayList<Record>());
                dateKeys.add(date);
            }
            List<Record> dayRecords = groupData.get(date);
            dayRecords.add(record);
        }

        for (Date date : dateKeys) {
            List<Record> dayRecords = groupData.get(date);
            // Header rows carry a Record built from the day alone; getDate and
            // onUserVisibleChanged read the date from it.
            PinnedData header = new PinnedData(1, new Record(date));
            listData.add(header);
            for (Record record : dayRecords) {
                PinnedData data = new PinnedData(0, record);
                listData.add(data);
            }
        }
        return holder;
    }

    private List<Record> queryRecords(boolean older) {
        long measureAt = 0;
        if (older) {
            // An older page starts from the measureAt of the last loaded record, so recordList
            // must be non-empty.
            measureAt = recordList.get(recordList.size() - 1).getMeasureAt();
        }
        // The limit is Integer.MAX_VALUE, so hasMore is true only if the query returns that many
        // records.
        List<Record> records = requestManager.getRecordsPage(measureAt, Integer.MAX_VALUE);
        hasMore = records != null && records.size() >= Integer.MAX_VALUE;

        return records;
    }

    @Override
    protected Date getDate() {
        // Returns the measure date of the first visible row, whether header or record, or null
        // when there are no rows.
        int pos = listView.getFirstVisiblePosition();
        if (!pinnedDataList.isEmpty()) {
            Record record = pinnedDataList.get(pos).getRecord();
            return record.getMeasureDate();
        }
        return null;
    }

    @Override
    public void onResponse(Response response) {
        Logger.info(LOG_TAG, "onBLEResponse response: " + response);
        // A scan timeout ends the sync as a failure and makes the next connection timeout longer
        // through retryCount.
        if (response.getOption() == CommandType.SCAN_DEVICE_TIME_OUT) {
            ToastUtils.show(R.string.connect_timeout, Toast.LENGTH_LONG);
            onSyncFinished(false, null);
            retryCount++;
            stopBleScan();
        } else if (response.getOption() == CommandType.WRITE_SERVICE_DISCOVERED) {
            retryCount = 0;
            if (LoadingDialogUtils.isLoadingShowing()) {
                BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncRecords();
                    }
                }, 1000);
            }
        } else if (response.getOption() == CommandType.READ_PROCESS_NOTIFICATIONS) {
            // When bleManager.hasRecordSync() is true, a notification-read response cancels the
            // sync, closes the dialog and stops listening.
            if (bleManager.hasRecordSync()) {
                onCancel();
                LoadingDialogUtils.dismissLoading();
                bleManager.removeResponseListener(this);
            }
        }
    }

    @Override
    public void onRefresh() {
        syncRecords();
        AnalyticsHelper.onEvent(getActivity(), "Logbook_sync");
    }

    public void syncRecords() {
        setLoading(true);
        // A connected meter syncs directly and reports through onSyncFinished. Otherwise the scan
        // listeners are added and the connection uses the timeout for the current retry count, for
        // example 40000 ms on the first try.
        if (bleManager.isConnected()) {
            bleManager.addResponseListener(this, CommandType.READ_PROCESS_NOTIFICATIONS);
            bleManager.startRecordSync(this, requestManager);
        } else {
            startBleScan();
            bleManager.connectDeviceWithTimeout(getActivity(), UserManager.getInstance().getDeviceId(), getRetryTimeout());
        }
    }

    private void startBleScan() {
        // Scan listeners cover the timeout and service discovery. NotificationHelper is
        // unregistered during the scan and registered again in stopBleScan.
        bleManager.addResponseListener(this, CommandType.SCAN_DEVICE_TIME_OUT, CommandType.WRITE_SERVICE_DISCOVERED);
        NotificationHelper.getInstance().unregister();
    }

    private void stopBleScan() {
        bleManager.removeResponseListener(this);
        NotificationHelper.getInstance().register();
    }

    private int getRetryTimeout() {
        // retryCount is clamped in place to the last index. A retryCount of 1 gives 80000 ms, and
        // any count of 3 or more gives 150000 ms.
        if (retryCount >= SYNC_RETRY_SECONDS.length) {
            retryCount = SYNC_RETRY_SECONDS.length - 1;
        }
        return SYNC_RETRY_SECONDS[retryCount] * 1000;
    }

    private void setLoading(boolean loading) {
        refreshLayout.setRefreshing(loading);
        // The loading state is mirrored in three places: the swipe indicator, the sync dialog and
        // the parent's loading view.
        if (loading) {
            showSyncDialog();
            homeCallback.showLoading();
        } else {
            LoadingDialogUtils.dismissLoading();
            homeCallback.hideLoading();
        }
    }

    private void showSyncDialog() {
        // The dialog text depends on whether the meter is already connected, and this fragment is
        // passed as the dialog's click listener.
        int msg = bleManager.isConnected() ? R.string.sync_dialog_content : R.string.search_meter_dialog_content;
        LoadingDialogUtils.show(getActivity(), msg, this);
    }

    @Override
    public void onSyncFinished(boolean hasResult, List<Record> records) {
        // Every finish closes the loading views, removes this fragment's response listener and
        // registers NotificationHelper again.
        setLoading(false);
        stopBleScan();
        // A sync with results reloads the list, clears the after-test flag, saves the sync time
        // and schedules the sync reminder.
        if (hasResult) {
            loadPage(false);
            SyncPrefs.needSyncMeterAfterTest.set(false);
            SyncPrefs.syncWithMeterTime.set(System.currentTimeMillis());
            JPushUtils.scheduleSyncReminder(true);
            // Check record hashtag
            ArrayList<Record> noHashtagRecords = GlucoseUtils.filterNoTag(records);
            // Show record hashtag prompt
            if (CommonUtils.isEmpty(noHashtagRecords)) {
                startSync();
            } else {
                // The server sync then waits for the prompt: dismissing the prompt starts it, and
                // the add-hashtag path defers it to onResume.
                showHashtagPrompt(noHashtagRecords);
            }
            // The count dialog is checked on both paths, so it can appear together with the
            // hashtag prompt.
            showTestCountDialog(records);
        } else {
            // Without results, the list is reloaded only if it is empty.
            loadIfEmpty();
        }
    }

    private void showTestCountDialog(final List<Record> records) {
        final UserInfo user = UserManager.getInstance().getUser();
        // Only members get count tips. The store settings supply the server time, and the device
        // clock is used when that request fails.
        if (user.hasMembership()) {
            ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
                @Override
                public void onResult(int respCode, StoreSettings result, Object reserved) {
                    long currentTime = System.currentTimeMillis();
                    long time = 0;
                    if (200 == respCode) {
                        time = result.getCurrentMicros() / 1000;
                    } else {
                        time = currentTime;
                    }
                    long eos = user.getMembershipInfo().getEos() / 1000;
                    // Membership still valid and of level 4 or higher
                    if (eos >= time && user.getMembershipInfo().getLevel() >= 4) {
                        if (countTipDialog == null) {
                            countTipDialog = new RecordCountTipDialog(getActivity(), bridge);
                        }
                        // Count of local records on the day of that time; more than 15 shows the
                        // over-limit tip straight away.
                        long count = requestManager.countRecordsOnDate(new Date(time));
                        if (count > 15) {
                            countTipDialog.setCountTipText(getString(R.string.text_record_test_exceed_fifteen_count_tip));
                            countTipDialog.setContentText(getString(R.string.text_record_exceed_fifteen_count_tip));
                            countTipDialog.show();
                            return;
                        }
                        // The synced records are grouped by day as in buildPinnedList, and only
                        // the day keys are used below.
                        Map<Date, List<Record>> groupData = new HashMap<Date, List<Record>>();
                        List<Date> dateKeys = new ArrayList<Date>();
                        for (Record record : records) {
                            Date date = record.getMeasureDate();
                            date = DateUtils2.startOfDay(date);
                            if (!groupData.containsKey(date)) {
                                groupData.put(date, new ArrayList<Record>());
                                dateKeys.add(date);
                            }
                            List<Record> dayRecords = groupData.get(date);
                            dayRecords.add(record);
                        }
                        Date now = DateUtils2.startOfDay(new Date(time));
                        // The exact tips need today's records in this sync and a count of exactly
                        // 15 or 10. Otherwise every synced day is counted again, and the first day
                        // found with more than 15 shows the some-day tip. For example, a count of
                        // 12 today falls through to the per-day check.
                        if (!groupData.containsKey(now) || !(count >= 15 || count == 10)) {
                            // HashMap order decides which day is checked first, and at most one
                            // dialog is shown.
                            for (Date date : groupData.keySet()) {
                                long countDay = requestManager.countRecordsOnDate(date);
                                if (countDay > 15) {
                                    countTipDialog.setCountTipText(getString(R.string.text_record_someday_test_count_tip));
                                    countTipDialog.setContentText(getString(R.string.text_record_someday_exceed_fifteen_count_tip));
                                    countTipDialog.show();
                                    return;
                                }
                            }
                        } else {
                            if (count > 15) {
                                countTipDialog.setCountTipText(getString(R.string.text_record_test_exceed_fifteen_count_tip));
                                countTipDialog.setContentText(getString(R.string.text_record_exceed_fifteen_count_tip));
                            } else if (count == 15) {
                                countTipDialog.setCountTipText(getString(R.string.text_record_test_count_tip, 15));
                                countTipDialog.setContentText(getString(R.string.text_record_fifteen_count_tip));
                            } else if (count == 10) {
                                countTipDialog.setCountTipText(getString(R.string.text_record_test_count_tip, 10));
                                countTipDialog.setContentText(getString(R.string.text_record_ten_count_tip));
                            }
                            countTipDialog.show();
                        }
                    }
                }
            }, null);
        }
    }

    private void showHashtagPrompt(ArrayList<Record> records) {
        pendingRecords = records;
        // The dialog is built once and reused. This fragment is passed as its ResetListener, and
        // dismissing it starts the server sync.
        if (hashtagDialog == null) {
            hashtagDialog = new TipsDialog(getActivity(), this, new DismissListener() {

                @Override
                public void onDismiss() {
                    startSync();
                }
            });
            hashtagDialog.setTitle(R.string.record_empty_hashtag);
            hashtagDialog.setContentWithSize(getString(R.string.record_add_hashtag_tips), 16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ContextUtils.dpToPx(50));
            params.topMargin = ContextUtils.dpToPx(24);
            hashtagDialog.setConfirmText(R.string.add_quick, params);
        }
        hashtagDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10092 with RESULT_OK is handled. The extras id and data carry the
        // record id and the new hashtag, and both default to 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 10092) {
            int id = data.getIntExtra("id", 0);
            int hashTag = data.getIntExtra("data", 0);
            updateRecordResult(id, hashTag);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean hidden) {
        // When shown, the list scrolls to the header matching the parent's date. When hidden,
        // this list's date and records are pushed to the parent.
        if (!hidden) {
            Date date = homeCallback.getDate();
            for (int i = 0; i < pinnedDataList.size(); i++) {
                PinnedData data = pinnedDataList.get(i);
                if (data.getType() == 1 && DateUtils2.isSameDay(date, data.getRecord()
                        .getMeasureDate())) {
                    listView.setSelection(i);
                    break;
                }
            }
        } else {
            homeCallback.setDate(getDate());
            homeCallback.setRecords(recordList);
        }
        super.onUserVisibleChanged(hidden);
    }

    @Override
    public void onQueryRecord(int id) {
    }

    @Override
    public void onCancel() {
        // Cancelling stops whichever step is running: the record sync when connected, and the
        // connection attempt otherwise.
        if (bleManager.isConnected()) {
            bleManager.stopRecordSync();
        } else {
            bleManager.stopConnecting();
        }
        homeCallback.hideLoading();
        refreshLayout.setRefreshing(false);
        stopBleScan();
        // An empty list is reloaded, so a cancelled first sync still shows the local records.
        loadIfEmpty();
    }

    @Override
    public void onProgress(int progress, int max) {
    }

    @Override
    public void onValueChanged(int groupId) {
        // groupId is used as a record id: the row is read again from the local store, then a
        // server sync is started.
        refreshRecord(groupId);
        startSync();
    }

    private void showSyncingState() {
        // Pending tip messages are removed before the cycle restarts at tip 0, so only one cycle
        // runs at a time.
        handler.removeMessages(1);
        setStatusVisibility(View.GONE, View.VISIBLE, View.GONE);
        handler.obtainMessage(1, 0, 0).sendToTarget();
    }

    private void onSyncCompleted(int type, boolean success, int count, int count2) {
        // A failed sync stops the tips and shows the network error when offline, and the strip and
        // count views otherwise.
        if (!success) {
            handler.removeMessages(1);
            if (!showNetworkError()) {
                setStatusVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
            }
        } else if (type == 2) {
            handler.removeMessages(1);
            // 测量值错误同步
            MeasureErrorUploader.uploadMeasureErrors(new MeasureErrorUploader.UploadCallback() {
                @Override
                public void onResult(int respCode, List<MeasureError> measureErrors) {
                    // Both 200 and -100 count as done here: the pending-strip reminder is cleared,
                    // the cached strip is refreshed and the strip status is shown again.
                    if (respCode == 200 || respCode == -100) {
                        SyncPrefs.hasRemindFreeStripPending.set(false);
                        ValueCaches.getUserStrip().refresh(null);
                        checkStripStatus();
                    }
                }
            });
            // Record Hashtag同步
            RecordUploader.uploadRecordRange(requestManager);
            Logger.info(LOG_TAG, "同步成功：" + count2 + "条");
            // count2 is the number of synced records. Only a non-zero count shows the
            // notification, reloads the coupon task and checks the first-task dialog.
            if (count2 != 0){
                NotificationAlert.showNotification(getString(R.string.record_test_count_tip, count2));
                loadCouponTask();
                showMissionDialog();
            }
        }
    }

    /**未完成第一个任务弹出完成提示框**/
    private void showMissionDialog() {
        // SyncTaskLoader makes blocking requests, so it runs on the short-task pool. Once the
        // first-task dialog flag is set, nothing is started.
        if (!SyncPrefs.hadShowFinishFirstTaskDialog.get()){
            TaskExecutors.getShortPool().execute(new SyncTaskLoader(this));
        }
    }

    public void onTaskChanged(Task task){
        // The cached task is replaced and its template items and items are evicted from their
        // caches, then listeners of the task-status action are notified.
        ValueCaches.getTask().set(task);
        EntityCaches.getTaskTemplateItemsCache().remove(task.getTaskTemplateId());
        EntityCaches.getTaskItemsCache().remove(task.getId());
        TypedMap typedMap = new TypedMap("action_mission_task_stasus_change");
        EventBus.getInstance(getActivity()).post(typedMap);
    }

    /**
     * Sets the visibility of the strip text, the sync status text and the record count, in that
     * argument order.
     */
    private void setStatusVisibility(int strip, int sync, int count) {
        ViewUtils.setVisibility(stripStatusView, strip);
        ViewUtils.setVisibility(countView, count);
        ViewUtils.setVisibility(syncStatusView, sync);
    }

    private boolean showNetworkError() {
        boolean error = false;
        Context context = getActivity();
        // Returns true and shows the network-error text only when no network is available;
        // otherwise callers fall back to their own views.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            setStatusVisibility(View.GONE, View.VISIBLE, View.GONE);
            syncStatusView.setText(R.string.sync_network_error);
            error = true;
        }

        return error;
    }

    private void checkStripStatus() {
        UserInfo user = UserManager.getInstance().getUser();
        UserInfo.MemberShipInfo info = user.getMembershipInfo();
        // Strips are fetched only when there is no membership info or the level is exactly 4; any
        // other level shows the record count alone.
        if (info == null || info.getLevel() == 4) {
            checkLogin(new Runnable() {
                @Override
                public void run() {
                    fetchStrip();
                }
            });
        } else {
            setStatusVisibility(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    private void fetchStrip() {
        // The tips cycle while the strip loads, and every reply stops them.
        showSyncingState();
        ValueCaches.getUserStrip().load(new ResultCallback<UserStrip>() {
            @Override
            public void onResult(int respCode, UserStrip result, Object reserved) {
                handler.removeMessages(1);
                if (200 == respCode) {
                    bindStrip(result, true);
                    setStatusVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
                } else if (!showNetworkError()) {
                    setStatusVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
                }
            }
        }, null);
    }

    private void bindStrip(final UserStrip strip, boolean record) {
        // With record set to true, the strip is also saved as JSON in latestSyncStatusDetail.
        if (record) {
            SyncPrefs.latestSyncStatusDetail.set(JsonUtils.toJson(strip));
        }
        int availableStrips = strip.getAvailableStrips();
        // The shipping reminder flag is reset whenever the strip is not shipping, so a later
        // shipping state shows its dialog again.
        if (!strip.isShipping()) {
            SyncPrefs.hasRemindFreeStripShipping.set(false);
        }
        // Normal and stopped strips get a plain, unclickable label. Normal shows the remaining
        // count; stopped shows no text and clears the pending reminder flag.
        if (strip.isNormal() || strip.isStopped()) {
            stripStatusView.setClickable(false);
            ViewUtils.setDrawable(stripStatusView, null, 5, 0);
            if (strip.isNormal()) {
                stripStatusView.setTextColor(getResources().getColor(R.color.text_black2));
                stripStatusView.setText(Html.fromHtml(getString(R.string.strip_left_count, availableStrips)));
            } else {
                SyncPrefs.hasRemindFreeStripPending.set(false);
                stripStatusView.setText("");
            }
        } else {
            // Every other state gets the arrow and a click handler. Shipping and pending each
            // prompt once while their flag stays set.
            if (strip.isShipping()) {
                stripStatusView.setText(R.string.free_strip_shipping);
                if (!SyncPrefs.hasRemindFreeStripShipping.get()) {
                    SyncPrefs.hasRemindFreeStripShipping.set(true);
                    // The reset of the shipping dialog opens the same target as tapping the label.
                    TipsDialog dialog = new TipsDialog(getActivity(), new ResetListener() {
                        @Override
                        public void onReset() {
                            onStripClicked(strip);
                        }
                    });
                    dialog.show();
                }
            } else if (strip.isOrder()) {
                stripStatusView.setText(R.string.free_strip_order);
            } else if (strip.isPending() && UserManager.getInstance().getUser().isConfirmDisclaimer()) {
                stripStatusView.setText(R.string.free_strip_pending);
                if (!SyncPrefs.hasRemindFreeStripPending.get()) {
                    MoreSelectActivity.startFragmentTwenty(getActivity());
                    SyncPrefs.hasRemindFreeStripPending.set(true);
                }
            }

            ViewUtils.setDrawable(stripStatusView, R.drawable.ic_right_arrow, 5, ContextUtils.dpToPx(5));
            stripStatusView.setTextColor(getResources().getColor(R.color.nav_bg));
            stripStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStripClicked(strip);
                }
            });
        }
    }

    private void checkLogin(final Runnable callback) {
        UserManager.getInstance().checkMembership(new MembershipChecker.Callback() {
            @Override
            public void onResult(boolean success, boolean isLoginIn) {
                // checkMembership reports (loaded, hasMembership): a loaded user is a signed-in one
                if (success) {
                    setStatusVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
                    callback.run();
                } else if (!showNetworkError()) {
                    setStatusVisibility(View.GONE, View.GONE, View.VISIBLE);
                }
            }
        }, false);
    }

    /**
     * A pending strip opens the same screen as the pending reminder. Other states open the order
     * detail, unless it is already the current fragment.
     */
    private void onStripClicked(UserStrip strip) {
        if (strip.isPending()) {
            MoreSelectActivity.startFragmentTwenty(getActivity());
        } else {
            if (bridge.getCurrentFragment() instanceof OrderDetailFragment)
                return;
            bridge.startFragment(OrderDetailFragment.newInstanceById(strip.getOrderId()));
        }
    }

    @Override
    public void onSyncStarted(int type) {
        showSyncingState();
    }

    @Override
    public void onSyncComplete(int type, boolean success, int count, int count2) {
        // The list is reloaded on every completion, failed or not, before the status views are
        // updated.
        loadPage(false);
        onSyncCompleted(type, success, count, count2);
    }

    @Override
    public void onReceive(Context context, TypedMap dataMap) {
        boolean connected = dataMap.getBooleanOrDefault(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        Logger.info(LOG_TAG, "onReceive connected: %b", connected);
        // Only connection-up events for a signed-in user are acted on. A failed sync is retried;
        // otherwise the strip cache is refreshed and the strip status checked again.
        if (!connected) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            boolean isNeedResyncComFailed = SyncPrefs.isSyncWithServerFailed.get();
            boolean isNeedReloadUserStrip = SyncPrefs.isNeedReloadUserStrip.get();
            Logger.info(LOG_TAG, "onReceive isSyncFailed :" + isNeedResyncComFailed + " ,isNeedReloadUserStrip : " +
                    isNeedReloadUserStrip);
            if (isNeedResyncComFailed) {
                startSync();
            } else {
                ValueCaches.getUserStrip().refresh(null);
                checkStripStatus();
            }
        }
    }

    @Override
    public void onRetry() {
        // The adapter's retry loads the next older page, which is appended after the current rows.
        loadPage(true);
    }

    @Override
    public boolean hasMoreRecords() {
        return hasMore;
    }

    @Override
    public void onReset() {
        // The server sync is deferred to onResume(), after the empty-hashtag screen returns.
        pendingReload = true;
        bridge.startFragment(RecordEmptyHashtagFragment.newInstance(pendingRecords));
    }

    private void claimRedPackage() {
        // A loading dialog covers the claim request and is closed on any reply.
        LoadingDialogUtils.showLoading(getActivity(), R.string.pull_to_refresh_refreshing_label, false, false);
        ApiRequests.putCouponTask(true, "finished").execute(CouponTask.class, null, new ResultCallback<CouponTask>() {
            @Override
            public void onResult(int respCode, CouponTask result, Object reserved) {
                LoadingDialogUtils.dismissLoading();
                // Only a 200 reply whose task is finished records completion, hides the progress
                // and shows the prize dialog with the discount. That dialog's confirm opens
                // another screen.
                if (200 == respCode && result.getStatus().equals("finished")) {
                    SyncPrefs.couponTaskMissionComplete.set(true);
                    setCouponVisibility(View.GONE);
                    RedPacketTipDialog2 dialog2 = new RedPacketTipDialog2(getActivity());
                    dialog2.setOnConfirmListener(new ResetListener() {
                        @Override
                        public void onReset() {
                            MoreSelectActivity.startFragmentFourteen(getActivity());
                        }
                    });
                    dialog2.setTitleText(getString(R.string.text_congratulate_gain));
                    dialog2.setTipText(getString(R.string.fiften_red_packet, result.getDiscount() + ""));
                    dialog2.setValueText(result.getDiscount() + "");
                    dialog2.setConfirmText(getString(R.string.immediately_use));
                    dialog2.show();
                } else{
                    Logger.error(LOG_TAG, "任务失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the claim button is handled here.
        switch (v.getId()) {
            case R.id.tv_gain:
                claimRedPackage();
                break;
        }
    }
}
