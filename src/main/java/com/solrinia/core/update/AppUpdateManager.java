/*
 * Runs the app update flow. checkUpdate asks a request for an AppUpdateInfo, classifies it, and
 * may show AppUpdateDialog. If the user accepts, it downloads the package with progress in a
 * notification, checks the MD5, and either installs the file or hands the path to a callback. The
 * manager is a lazily created singleton that also serves as the dialog's listener. checkingUpdate
 * keeps a second check from starting while one is running; reset clears it and drops the
 * singleton. Ignored versions are stored as booleans keyed by MD5 in a private preferences file.
 */
package com.solrinia.core.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.R;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.DownloadRequest;
import com.solrinia.core.request.ProgressListener;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ActivityManager;
import com.solrinia.core.util.FileUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.PackageUtils;

public class AppUpdateManager implements AppUpdateDialog.ActionListener {
	/**
	 * Cleared by reset, so once a flow ends the next getInstance call builds a fresh manager.
	 */
	private static AppUpdateManager instance;

	private Context context;
	private CharSequence appLabel;
	/**
	 * Replaced on every checkUpdate call, even while a check is already running, so the latest
	 * caller receives the result.
	 */
	private UpdateCheckCallback dialog;
	private boolean checkingUpdate;
	private Notification notification;

	/**
	 * Synchronized so that concurrent first calls create just one instance.
	 */
	public static synchronized AppUpdateManager getInstance() {
		if (instance == null) {
			instance = new AppUpdateManager();
		}

		return instance;
	}

	private AppUpdateManager() {
		context = BaseInfoManager.getInstance().getContext();
		ApplicationInfo appInfo = context.getApplicationInfo();
		PackageManager packageManager = context.getPackageManager();
		appLabel = packageManager.getApplicationLabel(appInfo);
	}

	public void checkUpdate(ApiRequest request,
			final UpdateCheckCallback dialog, final boolean showDialog) {
		this.dialog = dialog;
		// A call made during a running check only swaps the callback and starts no second request.
		if (!checkingUpdate) {
			this.checkingUpdate = true;

			request.execute(AppUpdateInfo.class, null,
					new ResultCallback<AppUpdateInfo>() {

						@Override
						public void onResult(int statusCode,
								AppUpdateInfo updateInfo, Object requestKey) {
							// -1 when the request itself failed
							int result = -1;
							if (statusCode == 200) {
								result = checkUpdateState(updateInfo);
							}

							// Only state 1 with showDialog keeps the flow open. Every other
							// outcome, including a failed request (-1), resets at once. In the
							// dialog case, the reset comes later from onCancel, the download
							// result, or a missing activity.
							if (result == 1
									&& showDialog) {
								showUpdateDialog(updateInfo);
							} else {
								reset();
							}

							if (AppUpdateManager.this.dialog != null) {
								AppUpdateManager.this.dialog.onCheckResult(result, updateInfo);
							}

						}

					});
		}
	}

	// 1: a newer version exists, 2: up to date, 3: the newer version was ignored by the user
	private int checkUpdateState(AppUpdateInfo updateInfo) {
		if (updateInfo != null) {
			int currentVersionCode = PackageUtils.getVersionCode();
			Logger.info("AppUpdateManager", "currentVersionCode: %d, serverVersionCode: %d",
					currentVersionCode, updateInfo.getVersionCode());

			// For example, installed version 20 with server version 21 gives 1; a server version
			// of 20 or lower gives 2.
			int state = updateInfo.getVersionCode() > currentVersionCode ? 1
					: 2;
			if (state == 1) {
				// The flag saved by onIgnoreChanged turns state 1 into 3, but only for that MD5.
				if (getPreferences().getBoolean(updateInfo.getMd5(), false)) {
					state = 3;
				}
			}

			return state;
		}

		// A null info counts as up to date.
		return 2;
	}

	public void showUpdateDialog(final AppUpdateInfo updateInfo) {
		Activity activity = ActivityManager.getInstance().getCurrentActivity();
		// Without a foreground activity the dialog has nowhere to appear, so the flow ends here.
		if (activity == null) {
			reset();
		} else {
			AppUpdateDialog dialog = new AppUpdateDialog(activity, updateInfo);
			dialog.setListener(this);
			dialog.show();
		}
	}

	public void showDownloadProgress(long percent) {
		Context context = this.context;
		// The notification is built once and reused; each call only replaces its content view.
		if (notification == null) {
			notification = new NotificationCompat.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setWhen(System.currentTimeMillis()).setAutoCancel(false)
					.setOngoing(true).build();
		}
		Notification ntf = notification;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_notification_layout);
		// Values above 100 are clamped to match the bar's maximum; for example, 130 becomes 100.
		int progress = percent > 100 ? 100 : (int) percent;
		contentView.setProgressBar(R.id.umeng_common_progress_bar, 100,
				progress, false);
		contentView.setTextViewText(R.id.umeng_common_title, appLabel);
		contentView.setTextViewText(R.id.umeng_common_progress_text, progress
				+ "%");
		ntf.contentView = contentView;
		ntf.contentIntent = null;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This uses the same id that the download result cancels, so progress updates replace one
		// notification and completion removes it.
		manager.notify(15723058, ntf);

	}

	@Override
	public void onUpdate(AppUpdateInfo updateInfo) {
		// The check callback is told through onCancel that the prompt is gone before the download
		// starts.
		if (dialog != null) {
			dialog.onCancel();
		}

		// With a null callback, a good download is installed directly.
		downloadApk(updateInfo, null, null);
	}

	@Override
	public void onCancel() {
		reset();
	}

	public void downloadApk(final AppUpdateInfo updateInfo,
			final DownloadCallback callback, final ProgressListener listener) {
		String url = updateInfo.getDownloadUrl();
		DownloadRequest request = new DownloadRequest(url);
		request.setUrl(updateInfo.getAppkey() + updateInfo.getMd5());
		request.setListener(new ProgressListener() {
			@Override
			public void onProgress(long current, long total, Object key) {
				// Integer percent: 512 of 2048 bytes gives 25.
				long progress = current * 100 / total;
				showDownloadProgress(progress);
				if (listener != null) {
					listener.onProgress(current, total, key);
				}
			}
		}, null);
		// Both 200 and 206 (HTTP Partial Content) count as successful downloads.
		request.execute(new int[] { 200,
				206 }, null, null,
				new ResultCallback<String>() {
					@Override
					public void onResult(int statusCode, String filePath,
							Object requestKey) {
						Context context = AppUpdateManager.this.context;
						NotificationManager manager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						manager.cancel(15723058);

						String path = filePath;
						// Because && binds tighter than ||, the path is dropped when the status is
						// neither 200 nor 206, or when the path is empty.
						if (statusCode != 200
								&& statusCode != 206
								|| TextUtils.isEmpty(path)) {
							path = null;
						} else {
							String md5 = updateInfo.getMd5();
							// An empty expected MD5 skips the check; a case-insensitive mismatch
							// deletes the file and treats the download as failed.
							if (!TextUtils.isEmpty(md5)
									&& !md5.equalsIgnoreCase(FileUtils
											.getFileMd5(path))) {
								Logger.warn("AppUpdateManager", "download apk file: %s is error, delete it!!!, url: %s",
										path, updateInfo.getDownloadUrl());
								FileUtils.delete(path);
								path = null;
							}
						}

						// A caller-supplied callback gets the path, which may be null, instead of
						// an automatic install.
						if (callback != null) {
							callback.onDownloaded(path);
						} else if (path != null) {
							PackageUtils.installApk(context, path);
						}

						// Every outcome resets, so that a later check can start.
						reset();
					}
				});

	}

	@Override
	public void onIgnoreChanged(String md5, boolean ignore) {
		// commit writes synchronously; the MD5 key is the same one read in checkUpdateState.
		getPreferences().edit().putBoolean(md5, ignore).commit();
	}

	private SharedPreferences getPreferences() {
		Context context = BaseInfoManager.getInstance().getContext();
		return context.getSharedPreferences("app_update_pref", Context.MODE_PRIVATE);
	}

	private void reset() {
		Logger.info("AppUpdateManager", "relase...");
		// Dropping the instance means the next getInstance call creates a new manager.
		instance = null;
		checkingUpdate = false;
	}

	public interface UpdateCheckCallback {
		void onCancel();
	
		void onCheckResult(int state, AppUpdateInfo updateInfo);
	}

	public interface DownloadCallback {
		void onDownloaded(String path);

	}

}
