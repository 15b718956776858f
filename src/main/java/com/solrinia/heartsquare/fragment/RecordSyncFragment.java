/*
 * Tab fragment that pulls stored records from a Bluetooth meter and, when preferences ask for it,
 * starts a server sync. A meter sync starts from the button or from onResume. startMeterConnection
 * takes a wake lock, then either syncs at once over an existing connection, or shows a search
 * dialog, connects and waits for BleManager responses. A discovered write service leads to
 * startSync, which shows a progress dialog and hands this fragment to BleManager for onProgress,
 * onQueryRecord and onSyncFinished. The unsupported-device, scan-timeout, cancel, finish and
 * destroy paths each release the wake lock. onActivityCreated also offers a coupon dialog at most
 * once.
 */
package com.solrinia.heartsquare.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.CouponTask;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.sync.RecordSyncTask.SyncCallback;
import com.solrinia.heartsquare.sync.SyncListener;
import com.solrinia.heartsquare.sync.SyncManager;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils.LoadingClickListener;
import com.solrinia.heartsquare.util.NotificationHelper;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.RedPacketTipDialog2;

import java.util.List;

/**
 * 数据同步Fragment.
 * 
 */
public class RecordSyncFragment extends GuideMaskFragment implements
		View.OnClickListener, TabStateProvider, ResponseListener, SyncCallback,
		LoadingClickListener {
	private static final String TAG = "RecordSyncFragment";

	public static BaseFragment newInstance() {
		return new RecordSyncFragment();
	}

	private TextView syncButton;
	private ProgressDialog progressDialog;
	private BleManager bleManager;
	/**
	 * Created lazily by initSyncManager on the first sync and reused after that; onDestroy
	 * releases it and drops the reference.
	 */
	private RecordDao syncManager;
	/**
	 * Dim-screen lock held from the start of a meter connection until that attempt ends;
	 * ON_AFTER_RELEASE keeps the screen lit briefly after release.
	 */
	private android.os.PowerManager.WakeLock wakeLock;

	@Override
	protected String getPageName() {
		return "RecordSyncFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bleManager = BleManager.getInstance();

		PowerManager powerManager = (PowerManager) getActivity()
				.getSystemService(Context.POWER_SERVICE);

		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "Sync meter record");
		// Not reference counted, so one release undoes any number of acquires. A second start
		// while a sync is running needs no matching release.
		wakeLock.setReferenceCounted(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		scheduleLazyLoad();

		checkCouponTask();
	}

	private void checkCouponTask() {
		// The dialog appears at most once: the flag is set just before show, and afterwards this
		// method returns without sending a request.
		if (SyncPrefs.hadShowCouponTaskDialog.get()) {
			return;
		}
		ApiRequests.putCouponTask(false, null).execute(CouponTask.class, null,
				new ResultCallback<CouponTask>() {
					@Override
					public void onResult(int responseCode,
							CouponTask couponTask, Object args) {
						if (responseCode == 200) {
							// Shown only for a task whose status is "doing" and whose test count
							// is zero. The end time is divided by 1000 before it is formatted as
							// month/day.
							if (couponTask.getStatus().equals("doing")
									&& couponTask.getTestTimes() == 0) {
								RedPacketTipDialog2 tipDialog2 = new RedPacketTipDialog2(
										getActivity());
								tipDialog2
										.setTitleText(getString(R.string.text_give_you_red_package));
								tipDialog2.setValueText(""
										+ couponTask.getDiscount());
								tipDialog2
										.setConfirmText(getString(R.string.immediately_sync_data));
								tipDialog2
										.setTipText(getString(
												R.string.coupon_task_tip,
												""
														+ couponTask.getTimes(),
												DateUtils2
														.format2(
																couponTask
																		.getEndedAt() / 1000,
																"MM/dd")));
								SyncPrefs.hadShowCouponTaskDialog.set(true);
								tipDialog2.show();
							}
						}
					}
				});
	}

	private void syncFromServer() {
		// 只在服务器上同步数据
		LoadingDialogUtils.showLoading(getActivity(),
				R.string.sync_server_data, false, false);
		// The activity receives sync callbacks only if it implements SyncListener; otherwise null
		// is passed.
		SyncListener listener = (getActivity() instanceof SyncListener) ? (SyncListener) getActivity()
				: null;
		SyncManager.getInstance().startSync(getActivity(), listener);
	}

	private boolean isServerSyncEnabled() {
		return SyncPrefs.needSyncFromServer.get();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A meter sync after a test takes precedence, but only over a live connection. Otherwise a
		// pending server sync runs. At most one of the two starts on each resume.
		if (SyncPrefs.needSyncMeterAfterTest.get() && bleManager.isConnected()) {
			// 如果处于连接状态，在测试后自动同步数据
			startMeterConnection();
		} else if (isServerSyncEnabled()) {
			// 同步服务器数据
			syncFromServer();
		}
	}

	private void initSyncManager() {
		if (null == syncManager) {
			syncManager = RecordDao.newInstance();
		}
	}

	@Override
	protected void setupTitleBar() {
		setTitleText(null, 0);
		setLeftItem(R.drawable.logo_horizontal, null, 0);

		setTitleBackground(getResources().getColor(R.color.bg_window));
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	public boolean onLeftItemClick() {
		return true;
	}

	@Override
	protected void onInitView(final View rootView) {
		super.onInitView(rootView);

		syncButton = (TextView) rootView.findViewById(R.id.tv_record_sync);
		syncButton.setOnClickListener(this);
	}

	@Override
	public boolean isTabVisible() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_record_sync;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record_sync:
			startMeterConnection();
			break;
		}
	}

	private void startMeterConnection() {
		// Acquired before any branch runs. The unsupported branch gives it back at once; the other
		// two keep it until onSyncFinished, a scan timeout or onCancel.
		wakeLock.acquire();
		if (bleManager.isConnected()) {
			startSync();
		} else if (!BleUtils.isBleSupported(getActivity())) {
			ToastUtils.show(R.string.bluetooth_not_support_ble);
			wakeLock.release();
			return;
		} else {
			LoadingDialogUtils.show(getActivity(),
					R.string.search_meter_dialog_content, this);

			// Listens for the outcomes of the connection attempt. onResponse removes this listener
			// on the first response of any kind, so one response is handled per attempt.
			bleManager
					.addResponseListener(
							this,
							CommandType.SCAN_DEVICE_TIME_OUT,
							CommandType.WRITE_SERVICE_DISCOVERED,
							CommandType.READ_PROCESS_NOTIFICATIONS);
			bleManager.connectDevice(getActivity(), UserManager.getInstance()
					.getDeviceId());
		}
		// Notifications are paused even when a connection already exists; onSyncFinished and a
		// scan timeout register them again.
		NotificationHelper.getInstance().unregister();
	}

	private void showProgressDialog() {
		// Keeps a dialog that is already on screen instead of stacking a second one when startSync
		// runs again.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(R.string.wait_data);
		// No count is shown until onProgress supplies a format and a total.
		progressDialog.setProgressNumberFormat(null);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void startSync() {
		initSyncManager();
		showProgressDialog();
		// Added again here because onResponse removed this fragment as a listener when the service
		// was discovered.
		bleManager.addResponseListener(this,
				CommandType.RESPONSE_CONNECTION_STATUS);
		bleManager.startRecordSync(this, syncManager);
	}

	@Override
	public void onResponse(final Response response) {
		Logger.d(TAG, "onBLEResponse response: " + response);
		bleManager.removeResponseListener(this);
		CommandType commandType = response.getOption();
		switch (commandType) {
		case WRITE_SERVICE_DISCOVERED:
			// Waits one second after service discovery before closing the search dialog and
			// starting the sync.
			BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					LoadingDialogUtils.dismissLoading();
					startSync();
				}
			}, 1000);
			
			break;
		case SCAN_DEVICE_TIME_OUT:
			wakeLock.release();
			LoadingDialogUtils.dismissLoading();
			NotificationHelper.getInstance().register();
			ToastUtils.show(R.string.connect_timeout, Toast.LENGTH_LONG);
			break;

		case RESPONSE_CONNECTION_STATUS:
			// Only a status showing the link is down stops the record sync; a connected status
			// changes nothing.
			if (!bleManager.isConnected()) {
				bleManager.stopRecordSync();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// BLE callbacks are removed first so none reach a destroyed fragment. The wake lock is
		// released only if a sync left it held.
		bleManager.removeResponseListener(this);
		dismissProgressDialog();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (syncManager != null) {
			syncManager.release();
			syncManager = null;
		}
		super.onDestroy();
		Logger.d(TAG, "onDestroy..");
	}

	@Override
	public void onProgress(int maxCount, int syncCount) {
		// Switches the dialog from waiting to a counter. With maxCount 40 and syncCount 12 it
		// shows 12/40 under the sync title.
		progressDialog.setProgressNumberFormat("%1d/%2d");
		progressDialog.setTitle(R.string.sync_data);
		progressDialog.setMax(maxCount);
		progressDialog.setProgress(syncCount);
	}

	@Override
	public void onQueryRecord(int count) {
		// Skips the update when no dialog is open, because dismissProgressDialog sets the field to
		// null.
		if (progressDialog != null) {
			progressDialog.setProgress(count);
		}
	}

	@Override
	public void onSyncFinished(boolean success, List<Record> successDatas) {
		Logger.d(TAG, "onSyncComplete..");
		NotificationHelper.getInstance().register();
		dismissProgressDialog();
		wakeLock.release();
		// On success, the after-test sync request is cleared, the meter sync time is recorded,
		// isSyncWithServerFailed is set, and a sync reminder is scheduled. A failed sync changes
		// none of these.
		if (success) {
			SyncPrefs.needSyncMeterAfterTest.set(false);
			SyncPrefs.syncWithMeterTime.set(System.currentTimeMillis());
			SyncPrefs.isSyncWithServerFailed.set(true);
			JPushUtils.scheduleSyncReminder(true);
		}
		// The home screen is refreshed after every sync, whether it succeeded or not.
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).refreshCurrentFragment();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Set to null so showProgressDialog builds a fresh dialog next time and onQueryRecord
			// skips updates.
			progressDialog = null;
		}
	}

	@Override
	public void onCancel() {
		// Reached through the search dialog, which was given this listener in
		// startMeterConnection. It stops connecting, drops the wake lock and removes the BLE
		// listeners.
		bleManager.stopConnecting();
		wakeLock.release();
		bleManager.removeResponseListener(this);
	}

}
