/*
 * Reads measurement records from the meter over BLE, stores new ones and stops at the record saved
 * as last synced. startSync waits for the device to be idle, syncs its time and asks for the
 * record count. It then walks records from index 1 upward, one or eight at a time, and each
 * response drives the next request through onResponse. A stored record whose id equals the saved
 * stop id ends the walk, and on success the id of the index 1 record is saved for the next run. At
 * the end the task hands off to ConnectionSyncHelper or finishes, and it reports the newly
 * inserted records to the callback.
 */
package com.solrinia.heartsquare.sync;

import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.ble.CompletionCallback;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.BleCommandUtils;
import com.solrinia.heartsquare.command.CommandRegistry;
import com.solrinia.heartsquare.device.response.IndexedRecordResponse;
import com.solrinia.heartsquare.device.response.MeasureRecord;
import com.solrinia.heartsquare.device.response.PclStatusResponse;
import com.solrinia.heartsquare.device.response.RecordAmountResponse;
import com.solrinia.heartsquare.device.response.RecordListResponse;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.ConnectionSyncHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordSyncTask implements ResponseListener, CompletionCallback, ConnectionSyncHelper.SyncCallback {
    private static final String TAG = RecordSyncTask.class.getSimpleName();
    private SyncCallback callback;
    private BleManager pclClient;
    private RecordAmountResponse recordAmount;
    /**
     * Local id of the record at index 1 in the previous successful run, read from SyncPrefs at
     * start; reaching it stops the walk.
     */
    private int lastStartRecordId;
    private long startTimeMillis;
    /**
     * Local id of the record at index 1; stored as lastSyncedRecordId on success.
     */
    private int firstRecordId;
    /**
     * Holds only the records newly inserted in this session; cleared when the record count
     * arrives.
     */
    private List<Record> records;
    private RecordDao recordDao;


    public interface SyncCallback {
        void onSyncFinished(boolean success, List<Record> records);
        void onProgress(int total, int current);
        void onQueryRecord(int index);
    }

    public RecordSyncTask(SyncCallback callback, RecordDao recordDao) {
        this.callback = callback;
        this.recordDao = recordDao;
        pclClient = BleManager.getInstance();
        // Registering in the constructor means record responses reach this task from creation on,
        // not only after startSync.
        pclClient.addResponseListener(this,
                CommandRegistry.CommandType.READ_RECORD_AMOUNT,
                CommandRegistry.CommandType.READ_SINGLE_RECORD,
                CommandRegistry.CommandType.READ_EIGHT_RECORD);
        records = new ArrayList<Record>();
    }

    public void startSync() {
        lastStartRecordId = SyncPrefs.lastSyncedRecordId.get().intValue();
        startTimeMillis = System.currentTimeMillis();
        Logger.d(TAG, "startSync pclOn: " + pclClient.isPclStatusOn() +
                ", mLastStartRecordId: " + lastStartRecordId);

        // If sendIfIdle accepts, the time sync starts now; otherwise the task waits for a PCL
        // status response and starts once it reports inactive.
        if (BleCommandUtils.sendIfIdle(this)) {
            checkPclAndSync();
        } else {
            pclClient.addResponseListener(this, CommandRegistry.CommandType.READ_PCL_STATUS);
        }
    }

    public void retrySync() {
        // Both branches report failure; only the flag delay differs. A retry 3 s after startSync
        // uses 2000 ms, and one after 6 s uses the usual 200 ms.
        if (System.currentTimeMillis() - startTimeMillis >= 5000L) {
            finishSync(false);
        } else {
            completeSync(false, 2000);
        }
    }

    @Override
    public void onResponse(Response response) {
        switch (response.getOption()) {
            case READ_PCL_STATUS:
                boolean pclOn = ((PclStatusResponse) response).isPclActive();
                // An active status is ignored, so the task keeps waiting for a later status
                // response.
                if (!pclOn) {
                    checkPclAndSync();
                }
                break;

            case READ_RECORD_AMOUNT:
                recordAmount = (RecordAmountResponse) response;
                records.clear();

                // With records present, index 1 is requested singly first; a count of zero goes
                // straight to finishOrContinue.
                if (recordAmount.getTotalRecords() > 0) {
                    BleCommandUtils.sendRecordRequest(1, false, this);
                    if (callback != null) {
                        callback.onProgress(recordAmount.getTotalRecords(), 1);
                    }
                } else {
                    finishOrContinue();
                }
                break;

            case READ_SINGLE_RECORD:
                // Record responses that arrive before the count are dropped, because paging needs
                // the total.
                if (isAmountReady()) {
                    IndexedRecordResponse recordResponse = (IndexedRecordResponse) response;
                    MeasureRecord measureRecord = recordResponse.getRecord();
                    int index = measureRecord.getIndex();
                    boolean exists = handleRecord(measureRecord);

                    // Paging goes on while the stop record was not reached and the index is below
                    // the total; e.g. with total 1, index 1 finishes.
                    if (!exists && index < recordAmount.getTotalRecords()) {
                        queryRecord(index);
                    } else {
                        finishOrContinue();
                    }
                }
                break;

            case READ_EIGHT_RECORD:
                if (isAmountReady()) {
                    handleRecordBatch((RecordListResponse) response);
                }
                break;

            case RESPONSE_DATE_TIME_UNIT:
                BleCommandUtils.sendRecordAmountQuery(1500, this);
                break;
        }
    }

    private void handleRecordBatch(RecordListResponse response) {
        List<MeasureRecord> recordList = response.getRecords();
        int size = recordList.size();

        // The batch is checked from its last entry to its first; the first stop match ends the
        // sync, and the entries before it in the list are skipped.
        for (int i = size - 1; i >= 0; i--) {
            if (handleRecord(recordList.get(i))) {
                finishOrContinue();
                return;
            }
        }

        // Otherwise the next request starts at the batch's start index, unless that is at or past
        // the total.
        if (response.getStartIndex() >= recordAmount.getTotalRecords()) {
            finishOrContinue();
        } else {
            queryRecord(response.getStartIndex());
        }
    }

    /**
     * Returns true only for a stored record whose id is the saved stop id; new records are
     * inserted and collected. For index 1, the id of the matched or inserted record becomes
     * firstRecordId.
     */
    private boolean handleRecord(MeasureRecord measureRecord) {
        Record record = new Record(measureRecord);
        Record existRecord = recordDao.findRecord(record.getMeasureAt(), record.getReading(), record.getSequence());
        Logger.d(TAG, "handleRecord index: %d", measureRecord.getIndex());

        if (existRecord != null) {
            if (existRecord.getId() == lastStartRecordId) {
                return true;
            }

            if (measureRecord.getIndex() == 1) {
                firstRecordId = existRecord.getId();
            }

            return false;

        } else {
            records.add(record);
            recordDao.insertRecord(record);
        }

        if (measureRecord.getIndex() == 1) {
            firstRecordId = record.getId();
        }

        return false;
    }

    private boolean isAmountReady() {
        return recordAmount != null;
    }

    private void queryRecord(int curIndex) {
        Logger.d(TAG, "queryRecord curIndex: " + curIndex);

        if (callback != null) {
            callback.onQueryRecord(curIndex);
        }

        // request eight records at once while at least eight remain
        boolean multiItem = (recordAmount.getTotalRecords() - curIndex) >= 8;
        // With total 20, curIndex 1 leaves 19, so 9 is sent as a batch request; curIndex 17 leaves
        // 3, so 18 is sent as a single request.
        BleCommandUtils.sendRecordRequest(curIndex + (multiItem ? 8 : 1), multiItem, this);
    }

    private void checkPclAndSync() {
        // The date-time listener is added before the time sync so that its reply triggers the
        // count query in onResponse. A false return and the callback's onComplete both end the
        // sync as failed.
        pclClient.addResponseListener(this, CommandRegistry.CommandType.RESPONSE_DATE_TIME_UNIT);
        if (!BleUtils.syncTime(new CompletionCallback() {
            @Override
            public void onComplete() {
                finishSync(false);
            }
        })) {
            finishSync(false);
        }
    }
    
    private void finishOrContinue() {
        // When connectAndSync returns true, this task stops listening and waits for a callback;
        // otherwise the sync finishes here as successful.
        if (ConnectionSyncHelper.connectAndSync(this)) {
            pclClient.removeResponseListener(this);
        } else {
            finishSync(true);
        }
    }

    private void finishSync(boolean success) {
        completeSync(success, 200);
    }

    private void completeSync(boolean success, int flagAfterDelay) {
        // The stop marker moves only on success and only when an index 1 record was seen; a failed
        // run keeps the previous marker.
        if (success && firstRecordId > 0) {
            SyncPrefs.lastSyncedRecordId.set(firstRecordId);
        }

        pclClient.removeResponseListener(this);
        if (callback != null) {
            callback.onSyncFinished(success, records);
        }

        // Every finish, successful or not, resets the manager's record sync, schedules the flag
        // after the given delay and cancels the pending timeout.
        BleManager.getInstance().resetRecordSync();
        BleCommandUtils.sendFlagAfter(true, flagAfterDelay);
        BleCommandUtils.cancelTimeout();
    }

    @Override
    public void onComplete() {
        finishSync(false);
    }

    @Override
    public void onComplete(boolean isBluetoothOff) {
        finishSync(true);
    }
}
