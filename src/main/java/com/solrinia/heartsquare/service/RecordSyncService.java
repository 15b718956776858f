/*
 * Bound service that runs one record sync at a time on its own HandlerThread while holding a
 * partial wake lock. A caller binds, gets the service through SyncBinder, and calls startSync or
 * startPartialSync. The chosen task is posted to the handler and receives the service itself as
 * its SyncListener, and the service forwards onSyncStarted and onSyncComplete to the caller's
 * listener. The state field is 0 when idle, 1 during a full pull and 2 during a partial sync.
 */
package com.solrinia.heartsquare.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.sync.RecordBatchListener;
import com.solrinia.heartsquare.sync.RecordPuller;
import com.solrinia.heartsquare.sync.RecordSyncer;
import com.solrinia.heartsquare.sync.SyncListener;

public class RecordSyncService extends Service implements SyncListener {

    private static final String TAG = RecordSyncService.class.getSimpleName();

    private final IBinder binder = new SyncBinder();

    /**
     * Reset to 0 only by onSyncComplete, so a task that never reports completion causes every
     * later start request to be refused.
     */
    private int state;
    private SyncListener listener;
    private PowerManager.WakeLock wakeLock;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running during a sync with the screen off. It is
        // acquired in dispatchTask and released in onSyncComplete, once per sync.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Sync record");
        handler = new SyncHandler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand intent: " + intent);
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is only logged.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class SyncBinder extends Binder {
        public RecordSyncService getService() {
            return RecordSyncService.this;
        }
    }

    /**
     * Returns false and does nothing while a sync is already running; the given listener is then
     * never called.
     */
    public boolean startSync(SyncListener syncListener) {
        boolean dispatched = false;
        if (isIdle()) {
            RecordPuller task = RecordPuller.create(getApplicationContext());
            dispatchTask(1, task, syncListener);
            dispatched = true;
        }
        return dispatched;
    }

    public boolean startPartialSync(SyncListener syncListener) {
        boolean dispatched = false;
        if (isIdle()) {
            RecordSyncer recordSyncer = RecordSyncer.create(getApplicationContext());
            dispatchTask(2, recordSyncer, syncListener);
            dispatched = true;
        }
        return dispatched;
    }

    private void dispatchTask(int state, RecordBatchListener batchListener, SyncListener listener) {
        this.state = state;
        this.listener = listener;
        // Acquiring before the message is posted keeps the CPU awake from the moment the task is
        // queued.
        wakeLock.acquire();
        // message 2: run the task on the handler thread
        handler.obtainMessage(2, batchListener).sendToTarget();
    }

    private boolean isIdle() {
        if (state != 0) {
            Logger.d(TAG, "checkServiceState service is busy, now state: " + state);
            return false;
        }
        return true;
    }

    class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getLooper().quit();
                    break;
                case 2:
                    RecordBatchListener task = (RecordBatchListener) msg.obj;
                    // Runs on the handler thread, so tasks do their work off the main thread and
                    // report back through this service's callbacks.
                    task.onRecordsReceived(RecordSyncService.this);
                    break;
            }
        }
    }

    @Override
    public void onSyncStarted(int type) {
        if (listener != null) {
            listener.onSyncStarted(type);
        }
    }

    @Override
    public void onSyncComplete(int type, boolean changed, int remoteSize, int difference) {
        // Clearing the listener after forwarding means each caller hears only about its own sync.
        state = 0;
        if (listener != null) {
            listener.onSyncComplete(type, changed, remoteSize, difference);
            listener = null;
        }
        wakeLock.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // message 1: quit the handler thread
        handler.sendEmptyMessage(1);
    }
}
