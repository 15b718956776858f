package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.Message;
import com.hyphenate.chat.ChatClient;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.ui.ContainerProvider;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.ui.TabController;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.dao.AsyncRunner;
import com.solrinia.heartsquare.dao.BackgroundTask;
import com.solrinia.heartsquare.dao.MessageDao;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.ease.MessageHelper2;
import com.solrinia.heartsquare.entity.Advertisement;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.Push;
import com.solrinia.heartsquare.entity.RedPacketInfo;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskItems;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.fragment.BBSHomeFragment;
import com.solrinia.heartsquare.fragment.BuyBindFragment;
import com.solrinia.heartsquare.fragment.DoctorHomeFragment;
import com.solrinia.heartsquare.fragment.MissionHomeFragment;
import com.solrinia.heartsquare.fragment.MissionMeterTrackFragment;
import com.solrinia.heartsquare.fragment.RecordHomeFragment;
import com.solrinia.heartsquare.fragment.RecordSyncFragment;
import com.solrinia.heartsquare.fragment.SettingsFragment;
import com.solrinia.heartsquare.fragment.StoreHomeFragment;
import com.solrinia.heartsquare.listener.CompleteListener;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.sync.SyncListener;
import com.solrinia.heartsquare.sync.SyncManager;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.AppUpdateUtils;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.ConfigUtil;
import com.solrinia.heartsquare.util.DeepLinkHandler;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.NotificationHelper;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.util.SplashUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.ActivityNotificationDialog;
import com.solrinia.heartsquare.view.BottomTab;
import com.solrinia.heartsquare.view.FirstTaskReportDialog;
import com.solrinia.heartsquare.view.MemberDialog;
import com.solrinia.heartsquare.view.MissionCompleteRemindDialog;
import com.solrinia.heartsquare.view.RedPacketTipDialog;
import com.solrinia.heartsquare.view.TestAgainDialog;

import java.util.List;

/**
 * Home screen hosting the main fragments and bottom tabs. Only a logged-in user gets past
 * onCreate; it also receives sync results, chat messages and event-bus broadcasts.
 */
public class HomeActivity extends TitleBarActivity implements View.OnClickListener, EventReceiver,
        ContainerProvider, TabController, SyncListener {

	private LinearLayout bottomLayout;
    private RecordDao appManager;

    private int currentFragmentId;
    private SparseArray<BaseFragment> fragmentCache;

    private SparseArray<BottomTab> tabs = new SparseArray<>();

    private boolean resumed;

    /**
     * Opens the home screen and finishes the calling activity, so back does not return to it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user is sent to login, and this activity finishes before any view or
        // listener is set up.
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginActivity.launch(LoginSource.FROM_REGISTER);
            finish();
        } else {
            IntentFilter filter = new IntentFilter("action_show_recordlistfragmnet");
            filter.addAction("action_show_recordlistfragmnet");
            EventBus.getInstance(this).register(this, filter);
            NotificationHelper.getInstance().register();

            //尝试连接已保存设备
            BleManager.getInstance().connectSavedDevice(getApplicationContext());
            // Must be assigned before selectDefaultTab, which calls countRecords on it.
            appManager = RecordDao.newInstance();

            // Tabs must exist before selectDefaultTab, because updateTabStates selects one of
            // them.
            initViews();

		    SplashUtils.initForLaunch();
            selectDefaultTab();

            initContent(false);
            showRedPacketDialog();
            showClauseDialog();
        }
    }

    public void showClauseDialog(){
        if (!UserManager.getInstance().getUser().isConfirmDisclaimer()) {
            // Posted so the clause page opens after onCreate has finished.
            BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MoreSelectActivity.startLinkPage(HomeActivity.this, getString(R.string.exeception_clause_html),
                            getString(R.string.text_exeception_clause));
                }
            });
        }
    }

    //评论红包弹框
    public void showRedPacketDialog(){
        // The flag is set only once the server reports the packet as opened, so until then the tip
        // is requested on every launch.
        if(!SyncPrefs.hadShowRedPacketTip.get().booleanValue()) {
            ApiRequests.getRedPacketUsers().execute(RedPacketInfo.class, null, new ResultCallback<RedPacketInfo>() {
                @Override
                public void onResult(int code, final RedPacketInfo info, Object data) {
                    if (code == 200) {
                        if (!info.isStatus()) {
                            new RedPacketTipDialog(HomeActivity.this, new ResetListener() {
                                @Override
                                public void onReset() {
                                    openRedPacket(info.getBatchNo());
                                }
                            }).show();
                        } else {
                            SyncPrefs.hadShowRedPacketTip.set(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks the packet opened on the server; the tip flag is set and the follow-up page opened
     * only when the response confirms the status.
     */
    public void openRedPacket(int batchNo){
        ApiRequests.putRedPacketStatus(batchNo, true).execute(RedPacketInfo.class, null, new ResultCallback<RedPacketInfo>() {
            @Override
            public void onResult(int code, final RedPacketInfo info, Object data) {
                if (code == 200){
                    if (info.isStatus()){
                        SyncPrefs.hadShowRedPacketTip.set(true);
                        MoreSelectActivity.startFragmentTwentyFive(HomeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Reads the current intent, so after onNewIntent this handles the newly delivered
     * advertisement. Does nothing without one.
     */
    public void handleAdvertisement() {
        Intent intent = getIntent();
        Advertisement advertisement = intent.getParcelableExtra("advertisement");
        if (advertisement != null) {
            DeepLinkHandler.openAdvertisement(advertisement, this, delegate);
        }
    }

    /**
     * 每次进入程序可能会做的事情
     *
     * @param isNewIntent 是否有新的Intent
     */
    private void initContent(boolean isNewIntent) {
        // Runs on every entry. Update check, profile check, newest push and membership dialog run
        // only on first creation, not for a new intent.
        JPushUtils.handleNotificationClick(this, delegate);
        if (!isNewIntent) {
            AppUpdateUtils.checkAppUpdate(this);
            ensureLoggedIn();
            checkPushMessage();
            showMembershipDialog();
        }
        handleIntentAction();
        handleAdvertisement();
    }

    /**
     * Intent 跳回传值
     */
    private void handleIntentAction() {
        Intent intent = this.getIntent();
        // The action is read now, so the delayed task uses the intent as it was at this call.
        final String action = intent.getAction();
        Logger.d("HomeActivity", "getSmsInfo --- >" + intent.getDataString());
        Logger.d("HomeActivity", "action -- >" + action);
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("com.solrinia.heartsquare.action.RENEW".equals(action)) {
                    // The renew page opens only if the binding check passes; otherwise the check
                    // prompts the user itself.
                    if(QrBindManager.getInstance().checkBindingAndPrompt(HomeActivity.this, "from_home")){
                        MoreSelectActivity.startFragmentFourteen(HomeActivity.this);
                    }
                } else if ("com.solrinia.heartsquare.action.CHAT".equals(action)) {
                    CustomChatActivity.start(HomeActivity.this);
                }
            }
        }, 200);
    }

    /**
     * 会员弹框提示
     */
    private void showMembershipDialog() {
        if (!SyncPrefs.hadRemindMembershipUpgrade.get().booleanValue()) {
            // The flag is set before the membership check, so this is attempted at most once even
            // if the check fails or the level does not match.
            SyncPrefs.hadRemindMembershipUpgrade.set(true);
            if (UserManager.getInstance().getUser().isOldUser()) {
                UserManager.getInstance().checkMembership(new ConfigUtil.ResultCallback() {
                    @Override
                    public void onResult(boolean success, boolean fromCache) {
                        UserInfo.MemberShipInfo membershipInfo = UserManager.getInstance()
                                .getUser().getMembershipInfo();
                        // The dialog appears only for level 4 after a successful check; its second
                        // argument is 0 for cached data and 1 for fresh data.
                        if (membershipInfo != null && success && membershipInfo.getLevel() == 4) {
                            new MemberDialog(HomeActivity.this, fromCache ? 0 : 1).show();
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * 检查是否需要弹出任务相关提示
     */
    private void checkTaskStatus() {
        // Runs on a worker thread; dialogs reach the UI only through showTaskDialog.
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                IndexedValue<Task> result = ValueCaches.getTask().load();
                // The index carries the result code; only 200 is handled, and only tasks of type
                // "first".
                if (result.getIndex() == 200) {
                    Task task = result.getValue();
                    if ("first".equals(task.getTaskType())) {
                        if ("pending".equals(task.getStatus()) && !task.isAuto()) {
                            TaskTemplateItems taskTemplateItems = EntityCaches.getTaskTemplateItemsCache()
                                    .get(task.getTaskTemplateId());
                            taskTemplateItems.buildTaskTemplate();
                            TaskItems taskItems = EntityCaches.getTaskItemsCache().get(task.getId());
                            taskItems.buildTaskComplete();

                            // 任务完成度
                            SparseIntArray template = taskTemplateItems.getTaskTemplate();
                            SparseIntArray complete = taskItems.getTaskComplete();

                            // Finished only if every template slot has at least 3 bits set in its
                            // completion value. Slot i is stored under key i + 1, and a missing
                            // key reads as 0, which counts as unfinished. Example: 0b0111 has 3
                            // bits, so it passes; 0b0101 has 2, so it fails.
                            boolean finished = true;
                            for (int i = 0; i < template.size(); i++) {
                                if (BitUtils.countSetBits(complete.get(i + 1)) < 3) {
                                    if (finished) {
                                        finished = false;
                                    }
                                }
                            }

                            showTaskDialog(task, finished);
                        } else if ("delayed_pending".equals(task.getStatus()) && !task.isAuto()) {
                            showTaskDialog(task, true);
                        } else if ("finished".equals(task.getStatus())) {
                            showMissionTip();
                        }
                    }
                }
            }
        });
    }

    /**
     * 展示任务提醒
     */
    private void showTaskDialog(final Task task, final boolean isFinished) {
        // Called from the worker thread in checkTaskStatus, so the dialogs are built on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinished) {
                    new MissionCompleteRemindDialog(HomeActivity.this, new ResetListener() {
                        @Override
                        public void onReset() {
                            updateTaskStatus(task, "finished");
                        }
                    }).show();
                } else {
                    // Confirming delays the task; dismissing the dialog finishes it instead.
                    new TestAgainDialog(HomeActivity.this, new ResetListener() {
                        @Override
                        public void onReset() {
                            // 延期 1 次
                            updateTaskStatus(task, "delayed");
                        }
                    }, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            updateTaskStatus(task, "finished");
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 更新任务状态
     *
     * @param value  待更新的任务
     * @param status 任务状态
     */
    private void updateTaskStatus(final Task value, final String status) {
        ApiRequests.putTaskStatus(value.getId(), status).execute(Task.class, null,
                new ResultCallback<Task>() {
                    @Override
                    public void onResult(int code, Task data, final Object extra) {
                        if (code == 200) {
                            // The finished report is cleared so showMissionTip reloads it, and the
                            // returned task replaces the cached one.
                            ValueCaches.getFinishedReport().set(null);
                            ValueCaches.getTask().set(data);
                            if (status.equals("finished")) {
                                AnalyticsHelper.onEvent(HomeActivity.this, "Finish_task");
                                ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
                                    @Override
                                    public void onResult(int code2, StoreSettings data2, Object extra2) {
                                        // Both values are in microseconds. 86,400,000,000 µs =
                                        // 86,400 s = 24 h, so the second event is logged only if
                                        // the task ended less than a day ago.
                                        long intervalTime = data2.getCurrentMicros() - value.getEndedAt();
                                        if (intervalTime >= 0 && intervalTime < 86400000000L) {
                                            AnalyticsHelper.onEvent(HomeActivity.this, "Finish_task");
                                        }
                                    }
                                }, extra);
                            } else if (status.equals("delayed")) {
                                //延长
                                AnalyticsHelper.onEvent(HomeActivity.this, "OneMoreDay_select");
                                // 更新任务模板和完成
                                EntityCaches.getTaskTemplateItemsCache().remove(value.getTaskTemplateId());
                                EntityCaches.getTaskItemsCache().remove(value.getId());
                            }
                        } else {
                            ErrorHelper.showError(code, data);
                        }
                    }
                });
    }

    /**
     * 首个任务完成后的报告提示
     */
    private void showMissionTip() {
        // The flag is set only after a successful load, so a failed load retries on the next
        // launch.
        if (!SyncPrefs.hadRemindDoctorReport.get().booleanValue()) {
            ValueCaches.getFinishedReport().load(new ResultCallback<FullReport>() {
                @Override
                public void onResult(int code, FullReport data, Object extra) {
                    if (code == 200) {
                        SyncPrefs.hadRemindDoctorReport.set(true);
                        // The dialog is shown only when the report belongs to a "first" task; its
                        // confirm switches to the mission fragment.
                        if ("first".equals(data.getFullTask().getTask().getTaskType())) {
                            new FirstTaskReportDialog(HomeActivity.this, new ResetListener() {
                                @Override
                                public void onReset() {
                                    switchFragment(R.id.fragment_mission);
                                }
                            }).show();
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * 如果信息不完整，强制跳转完善信息，否则检查任务
     */
    private void ensureLoggedIn() {
        // An incomplete profile forces the profile page, and task prompts are skipped for this
        // launch.
        if (!UserManager.getInstance().isProfileComplete()) {
            MoreSelectActivity.startForced(this, true);
        } else {
            checkTaskStatus();
        }
    }

    /**
     * 显示在线的最新推送
     */
    private void checkPushMessage() {
        ApiRequests.getNewestPush().execute(Push.class, null, new ResultCallback<Push>() {
            @Override
            public void onResult(int code, final Push push, Object extra) {
                if (code == 200) {
                    String id = UserPrefs.lastedNewestPush.get();
                    // A push is shown at most once: its id is stored before display. An inactive
                    // push is not stored, so it is checked again next time.
                    if (!push.getId().equals(id)) {
                        if (push.isActive() && !HomeActivity.this.isFinishing()) {
                            UserPrefs.lastedNewestPush.set(push.getId());
                            new ActivityNotificationDialog(HomeActivity.this).bindPush(push)
                                    .setOnConfirmListener(new CompleteListener() {
                                        @Override
                                        public void onComplete() {
                                            DeepLinkHandler.openUrl(HomeActivity.this, push.getUrl(),
                                                    getDelegate());
                                        }
                                    }).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
		return R.layout.activity_home;
	}

    @Override
    protected void onResume() {
        // Notifications are registered while the screen is in the foreground and unregistered in
        // onPause.
        NotificationHelper.getInstance().register();
        super.onResume();
        resumed = true;
        refreshTabBubble();
    }

    @Override
    protected void onPause() {
        NotificationHelper.getInstance().unregister();
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so handleIntentAction and handleAdvertisement read
        // the newly delivered data.
        setIntent(intent);
        initContent(true);
    }

	private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_tabs);

		// Tabs are keyed by tab ids, while clicks arrive with the button ids bt_*; onClick maps
		// one to the other.
		tabs.put(R.id.tab_record, (BottomTab) findViewById(R.id.bt_logbook));
		tabs.put(R.id.tab_store, (BottomTab) findViewById(R.id.bt_store));
		tabs.put(R.id.tab_doctor, (BottomTab) findViewById(R.id.bt_doctor));
		tabs.put(R.id.tab_me, (BottomTab) findViewById(R.id.bt_me));

		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			linearLayout.getChildAt(i).setOnClickListener(this);
		}
		// A stored unread feedback count shows the bubble on the "me" tab straight away.
		if (SyncPrefs.devFeedbackCount.get() > 0) {
			tabs.get(R.id.tab_me).setBubbleVisibility(View.VISIBLE);
		}

    }

	/**
	 * Each fragment is created once per id and reused. An unknown id returns null and nothing is
	 * cached.
	 */
	private BaseFragment getFragment(int flag) {
        if (fragmentCache == null) {
            fragmentCache = new SparseArray<>();
        }
        BaseFragment fragment = fragmentCache.get(flag);
        if (fragment == null) {
            if (flag == R.id.fragment_record_home) {
                fragment = RecordHomeFragment.newInstance();
            } else if (flag == R.id.fragment_me) {
                fragment = SettingsFragment.createFragment();
            } else if (flag == R.id.fragment_record_sync) {
                fragment = RecordSyncFragment.newInstance();
            } else if (flag == R.id.fragment_record_pair) {
                fragment = BuyBindFragment.newInstance(true);
            } else if (flag == R.id.fragment_bbs_home) {
                fragment = BBSHomeFragment.newInstance();
            } else if (flag == R.id.fragment_store_home) {
                fragment = StoreHomeFragment.newInstance();
            } else if (flag == R.id.fragment_doctor) {
                fragment = DoctorHomeFragment.newInstance();
            } else if (flag == R.id.fragment_mission) {
                fragment = MissionHomeFragment.newInstance();
            } else if (flag == R.id.fragment_record_logistics) {
                fragment = MissionMeterTrackFragment.newInstance(true);
            }
            if (fragment != null) {
                fragmentCache.put(flag, fragment);
            } else {
                return null;
            }

        }
        return fragment;
	}

    /**
     * 判断应进入的默认Fragment
     */
    public void selectDefaultTab() {
        // Without a refresh token: logistics if initialized, otherwise pairing. With one: record
        // home if records exist, otherwise sync.
        if (TextUtils.isEmpty(UserManager.getInstance().getDeviceId())) {
            switchFragment(UserManager.getInstance().isInitialized() ? R.id.fragment_record_logistics : R.id.fragment_record_pair);
        } else {
            switchFragment(appManager.countRecords() > 0 ? R.id.fragment_record_home : R.id.fragment_record_sync);
        }
    }

    /**
     * 切换Fragment
     *
     * @param fragmentId fragment id
     */
    public void switchFragment(int fragmentId) {
        // Switching to the current id does nothing. The id starts at 0, so the first call always
        // tries to switch.
        if (currentFragmentId != fragmentId) {
            BaseFragment fragment = getFragment(fragmentId);
            if (fragment == null) {
                Logger.d("HomeActivity", "getFragment is null");
            } else if (delegate.replaceFragment(fragment)) {
                updateTabStates(fragmentId);
                currentFragmentId = fragmentId;
            }
        }
    }

    /**
     * 更新tab的状态
     *
     * @param fragmentId fragment ID
     */
    private void updateTabStates(int fragmentId) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.valueAt(i).setSelected(false);
        }
        // The four record fragments share the record tab; doctor and mission share the doctor tab.
        // Any other id leaves every tab unselected.
        if (fragmentId == R.id.fragment_record_home || fragmentId == R.id.fragment_record_sync
                || fragmentId == R.id.fragment_record_pair || fragmentId == R.id.fragment_record_logistics) {
            tabs.get(R.id.tab_record).setSelected(true);
        } else if (fragmentId == R.id.fragment_store_home) {
            tabs.get(R.id.tab_store).setSelected(true);
        } else if (fragmentId == R.id.fragment_doctor || fragmentId == R.id.fragment_mission) {
            tabs.get(R.id.tab_doctor).setSelected(true);
        } else if (fragmentId == R.id.fragment_me) {
            tabs.get(R.id.tab_me).setSelected(true);
        }
    }

    /**
     * 刷新当前Fragment，如果是同步进度框，首页，只刷新数据
     */
    public void refreshCurrentFragment() {
        BaseFragment fragment = delegate.getCurrentFragment();
        // Re-running the default selection moves between record home and sync once the record
        // count changes; if the id is unchanged, switchFragment does nothing.
        if ((fragment instanceof RecordHomeFragment || fragment instanceof RecordSyncFragment)) {
            // 重新加载数据
            selectDefaultTab();
        }
    }

	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_logbook) {
            // The record button always re-runs the default choice instead of opening one fixed
            // fragment.
            selectDefaultTab();
        } else if (id == R.id.bt_store) {
            switchFragment(R.id.fragment_store_home);
            AnalyticsHelper.onEvent(this, "Pharmacy_ProductPage");
        } else if (id == R.id.bt_me) {
            switchFragment(R.id.fragment_me);
            AnalyticsHelper.onEvent(this, "Enter_Me");
        } else if (id == R.id.bt_doctor) {
            // The doctor button opens the mission fragment.
            switchFragment(R.id.fragment_mission);
        }
	}

    @Override
    protected void onDestroy() {
        if (appManager != null) {
            appManager.release();
        }
        if (fragmentCache != null) {
            fragmentCache.clear();
        }
        // 开始后台同步
        if (UserManager.getInstance().isLoggedIn() && SyncPrefs.autoSync.get().booleanValue()) {
            SyncManager.getInstance().startSync(this.getApplicationContext(), null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes only when the navigator consumed nothing and isFastClick is true. The
        // default back handling never runs.
        if (!delegate.goBack() && DialogUtils.isFastClick()) {
            finish();
        }
    }

    @Override
    public void onSyncStarted(int type) {
        // NOOP
    }

    @Override
    public void onSyncComplete(int type, boolean success, int code, int failureCount) {
        // Results can arrive after the activity is closing, so nothing touches the UI then.
        if (!isFinishing() && !isDestroyed()) {
            LoadingDialogUtils.dismissLoading();
            if (success) {
                if (type == 2) {
                    // Only a successful sync of type 2 records the server sync time, in
                    // milliseconds.
                    SyncPrefs.syncWithServerTime.set(System.currentTimeMillis());
                }
            } else {
                ToastUtils.show(R.string.sync_server_data_failed);
            }
            refreshCurrentFragment();
        }
    }

    @Override
    public void setTabVisible(boolean isVisible) {
        ViewUtils.setVisibility(bottomLayout, isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    public void onMessagesReceived(List<Message> messages) {
        int count = messages.size();
        for (Message message : messages) {
            // Messages consumed by handleMessage are not counted.
            if (MessageHelper2.handleMessage(this, message)) {
                // 去除不展示的
                count--;
            }
        }
        // The count is added to the stored feedback total only while the chat client is
        // disconnected.
        if (!ChatClient.getInstance().isConnected()) {
            int original = SyncPrefs.devFeedbackCount.get();
            Logger.info("HomeActivity", "receiverMessages originalCount : " + original);
            original += count;
            SyncPrefs.devFeedbackCount.set(original);
            final int finalCount = original;
            BaseFragment fragment = delegate.getCurrentFragment();
            final boolean refresh = fragment instanceof SettingsFragment;
            if (!refresh && finalCount > 0) {
                // May be called off the UI thread, so the bubble is set through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabs.get(R.id.tab_me).setBubbleVisibility(View.VISIBLE);
                    }
                });
            } else {
                // On the settings page, or with nothing stored, the bubble is recounted and the
                // page's numbers refreshed.
                fetchUnreadBubble(finalCount, refresh);
            }
        }
    }

    public boolean isChatEnabled() {
        return false;
    }

    /**
     * 刷新tab气泡
     */
    public void refreshTabBubble() {
        BaseFragment fragment = delegate.getCurrentFragment();
        final int original = SyncPrefs.devFeedbackCount.get();
        final boolean refresh = fragment instanceof SettingsFragment;
        // Outside settings with stored feedback, the bubble shows without a reload; otherwise
        // unread counts are fetched.
        if (!refresh && original > 0) {
            tabs.get(R.id.tab_me).setBubbleVisibility(View.VISIBLE);
        } else {
            fetchUnreadBubble(original, refresh);
        }
    }

    /**
     * 加载未读数并显示气泡
     *
     * @param bubbleCount 客服消息数量
     * @param refresh     是否更新设置页的数字
     */
    private void fetchUnreadBubble(final int bubbleCount, final boolean refresh) {
        // Unread messages are counted in the background, then combined with the server's
        // notification count.
        AsyncRunner.runWithCallback(new BackgroundTask() {
            @Override
            public void onPostExecute(Object result) {
                showBubble((Integer) result);
            }

            @Override
            public Object doInBackground() {
                return loadUnreadCount();
            }

            private Integer loadUnreadCount() {
                MessageDao dao = MessageDao.newInstance();
                // The DAO is released right after counting; a new one is opened on each call.
                int count = (int) dao.countUnread();
                dao.release();
                return count;
            }

            private void showBubble(final Integer unreadCount) {
                final int intUnreadCount = unreadCount;
                ValueCaches.getText().load(new ResultCallback<String>() {
                    @Override
                    public void onResult(int code, String data, Object extra) {

                        int count = 0;
                        // If the load fails, count stays 0 and the local unread count is dropped
                        // too. Example: 0 new notifications + 2 unread gives 2, so the bubble
                        // shows.
                        if (code == 200) {
                            // 获取新通知
                            count = JsonUtils.getInt(data, "has_new_notifications");
                            count += intUnreadCount;
                        }
                        tabs.get(R.id.tab_me).setBubbleVisibility(count > 0 || bubbleCount > 0 ? View.VISIBLE : View.GONE);
                        if (refresh) {
                            updateMessageCounts(bubbleCount, count);
                        }
                    }
                }, null);
            }
        });
    }

    /**
     * 更新系统消息和提醒的数字
     *
     * @param bubbleCount    客服数量
     * @param unreadSysCount 系统
     */
    private void updateMessageCounts(int bubbleCount, int unreadSysCount) {
        BaseFragment fragment = delegate.getCurrentFragment();
        // Checked again because the current fragment may have changed while the counts were
        // loading.
        if (fragment instanceof SettingsFragment) {
            SettingsFragment frag = (SettingsFragment) fragment;
            frag.setMessageCount(unreadSysCount);
            frag.setFeedbackBubble(bubbleCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10089 goes to the QR manager only when a fragment is shown and the scan started
        // from home.
        if (delegate.getCurrentFragment() != null && requestCode == 10089 &&
                QrBindManager.getInstance().isFromHome()) {
            QrBindManager.getInstance().handleScanResult(this, requestCode, resultCode, data, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceive(Context context, TypedMap bundle) {
        if(bundle.getName().equals("action_show_recordlistfragmnet")){
            // The default tab is reselected after 50 ms, posted through bottomLayout.
            bottomLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectDefaultTab();
                }
            },50);
        }
    }

}
