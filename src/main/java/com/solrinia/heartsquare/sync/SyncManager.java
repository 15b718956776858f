/*
 * Runs one sync session at a time over two stages on RecordSyncService and forwards progress to a
 * single caller. startSync binds the service. onServiceReady starts a partial sync if a server
 * sync has happened and none is requested; otherwise it starts a full sync. A successful stage 1
 * marks the server sync done and posts the partial sync as stage 2. A failed stage 1 or any stage
 * 2 result ends the session: the caller is notified once, the service is unbound and stopped, and
 * the busy flag is cleared.
 */
package com.solrinia.heartsquare.sync;

import android.content.Context;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.service.RecordSyncService;

public class SyncManager implements SyncListener, RecordSyncBinder.ServiceReadyListener {
    private static SyncManager instance;

    private static final String TAG = SyncManager.class.getSimpleName();
    private boolean isSyncing;
	/**
	 * Set when a successful stage 1 reports synced records; it outlives the session, and only
	 * setNewRecordsFound clears it.
	 */
	private boolean newRecordsFound;
    private boolean pendingFinish;

    private SyncListener listener;
    private RecordSyncService service;

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    private SyncManager() {
    }

    public boolean startSync(Context context, SyncListener listener) {
        // swallow request if previous sync session is in progress
        Logger.d(TAG, "startSync isSyncing: " + isSyncing);
        // A refused call leaves the current session's listener in place, and the new listener gets
        // no callbacks.
        if (isSyncing) {
            return false;
        }

        isSyncing = true;
        this.listener = listener;
        RecordSyncBinder.getInstance().bind(context, this);
        return true;
    }

    @Override
    public void onServiceReady(RecordSyncService service) {
        if (service != null) {
            this.service = service;
            if (SyncPrefs.hasSyncFromServer.get() && !SyncPrefs.needSyncFromServer.get()) {
                service.startPartialSync(this);
            } else {
                service.startSync(this);
            }
        }
    }

	@Override
	public void onSyncComplete(int stage, final boolean success, int totalSize, int syncSize) {
		Logger.d(TAG, "onSyncComplete option: %d, totalSize: %d, syncSize: %d, success: " + success,
                stage, totalSize, syncSize);
        // Any successful stage that synced records drops the cached user strip; stage 2 also
        // evicts the current task's cached entries, items and stats.
        if (success && syncSize > 0) {
            ValueCaches.getUserStrip().set(null);
            if (stage == 2) {
                Task task = (Task) ValueCaches.getTask().get();
                if (task != null) {
                    EntityCaches.getTaskEntriesCache().remove(task.getId());
                    EntityCaches.getTaskItemsCache().remove(task.getId());
                    EntityCaches.getSimpleTaskStatCache().remove(task.getId());
                }
            }
        }

        if (stage == 1) {
            if (!success) {
                finishSync(stage, success, totalSize, syncSize);
                return;
            }

            if (syncSize > 0) {
                newRecordsFound = true;
            }

            SyncPrefs.hasSyncFromServer.set(true);
            SyncPrefs.needSyncFromServer.set(false);
            if (pendingFinish) {
                finishSync(stage, success, totalSize, syncSize);
            } else {
                // Stage 2 is posted to BaseInfoManager's handler instead of being started from
                // inside this callback.
                BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        service.startPartialSync(SyncManager.this);
                    }
                });
            }

        } else if (stage == 2) {
            finishSync(stage, success, totalSize, syncSize);
        }
	}

    private void finishSync(int stage, boolean success, int totalSize, int syncSize) {
        // Only the result of the last reported stage is recorded as the failure flag.
        SyncPrefs.isSyncWithServerFailed.set(!success);
        if (listener != null) {
            listener.onSyncComplete(stage, success, totalSize, syncSize);
            // Cleared so the caller is notified at most once per session.
            listener = null;
        }

        // unbind also stops the service, so the next startSync binds again.
        RecordSyncBinder.getInstance().unbind();
        isSyncing = false;
        service = null;
        pendingFinish = false;
    }

    @Override
    public void onSyncStarted(int stage) {
        if (listener != null) {
            listener.onSyncStarted(stage);
        }
    }

    public boolean getNewRecordsFound() {
		return newRecordsFound;
	}

	public void setNewRecordsFound(boolean newRecordsFound) {
		this.newRecordsFound = newRecordsFound;
	}
}
