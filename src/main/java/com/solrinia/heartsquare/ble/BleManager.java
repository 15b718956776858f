/*
 * Keeps one process-wide BLE GATT connection to the device, turns incoming bytes into Response
 * objects and fans them out to registered listeners. Connecting goes through BleScanner or
 * connect(), and a connected callback starts service discovery plus a 5000 ms handler message that
 * runs the same discovery handling if onServicesDiscovered has not done so by then. Discovery
 * picks characteristics by UUID substring, then queues notification descriptor writes and one PCL
 * status read, which runNextDiscoveryOp issues one at a time and onDescriptorWrite resumes. Reads
 * and notifications pass through handleReceivedData, which updates connection, PCL and
 * notification state before dispatchResponse posts the matching listeners onto the handler's
 * looper.
 */
package com.solrinia.heartsquare.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.command.BleCommandUtils;
import com.solrinia.heartsquare.command.Command;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;
import com.solrinia.heartsquare.device.response.ConnectionStatusResponse;
import com.solrinia.heartsquare.device.response.PclStatusResponse;
import com.solrinia.heartsquare.device.response.ProcessNotificationResponse;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.sync.RecordSyncTask;
import com.solrinia.heartsquare.util.NotificationHelper;
import com.solrinia.heartsquare.util.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BleManager
{
    /**
     * Created lazily by getInstance on first use.
     */
    private static BleManager instance;

    /**
     * Set both by connect() and by the connected callback; connect() and disconnect() close it but
     * leave the reference in place.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Characteristic whose lower-cased UUID contains "fee2"; notifications are enabled on it
     * during discovery.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;

    /**
     * Characteristic matched by "fee3"; executeCommand writes type 1 commands to it.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Characteristic matched by "fee1"; type 2 commands are written to it, and it is read to learn
     * the PCL state.
     */
    private BluetoothGattCharacteristic mPclStatusCharacteristic;

    /**
     * Non-null once startRecordSync has created a task; hasRecordSync reports this, and only
     * resetRecordSync clears it.
     */
    private RecordSyncTask mRecordSyncTask;

    /**
     * Runs on the looper of BaseInfoManager's handler, so listener callbacks, delayed PCL queries
     * and the discovery timeout all execute on that one thread.
     */
    private Handler mHandler = new Handler(BaseInfoManager.getInstance().getHandler().getLooper()) {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            // This is the discovery timeout. handleServicesDiscovered reads getServices() itself,
            // so it can finish discovery even when onServicesDiscovered failed or never arrived.
            if (msg.what == discoveryMessageWhat) {
                handleServicesDiscovered();
            }
        };
    };

    // 标记正在同步记录
    private boolean mSyncingRecord;

    // 蓝牙连接状态
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    // 检测通知
    private boolean mNotificationReceived;

    // 发现ble服务超时
    private static int discoveryMessageWhat = 1;

    /**
     * Delay after a connected callback before the timeout message fires.
     */
    private static int discoveryTimeoutMs = 5000;

    /**
     * Each entry pairs a listener with a CommandType bitmask. The list's own monitor guards every
     * add, remove, lookup and scan, and disconnect() empties it.
     */
    private List<ListenerEntry> mResponseListeners = new LinkedList<ListenerEntry>();

    // 默认设备是pcl状态是打开的
    private boolean mPclStatusOn = true;

    // Descriptor writes and the PCL read found during discovery, issued one at a time
    private final LinkedList<BluetoothGattDescriptor> mPendingDescriptors = new LinkedList<BluetoothGattDescriptor>();

    /**
     * Set when the PCL characteristic is found. runNextDiscoveryOp issues that read only once the
     * descriptor queue is empty.
     */
    private boolean mPendingPclRead;

    /**
     * True while a descriptor write awaits onDescriptorWrite, which keeps runNextDiscoveryOp from
     * starting a second GATT operation before the first finishes. It is guarded by the BleManager
     * monitor, like the two fields above.
     */
    private boolean mDiscoveryOpRunning;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // Repeated reports of the same state are ignored, so listeners get one
            // ConnectionStatusResponse per change, including connecting and disconnecting.
            if (mConnectionState != newState) {
                mConnectionState = newState;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // A connected callback stores the GATT; a disconnect keeps the old
                    // reference, which disconnect() later closes.
                    mBluetoothGatt = gatt;
                    // Drops any discovery queue left from an earlier connection, under the same
                    // lock runNextDiscoveryOp holds, so the new link starts with nothing pending
                    // and no write in flight.
                    synchronized (BleManager.this) {
                        mPendingDescriptors.clear();
                        mPendingPclRead = false;
                        mDiscoveryOpRunning = false;
                    }
                    Logger.d("BLEManager", "Connected to GATT server.");
                    // The returned boolean is only logged. If discovery does not start, the
                    // delayed message still calls handleServicesDiscovered, which returns early
                    // while the service list is null or empty.
                    Logger.d("BLEManager", "Attempting to start service discovery:"
                            + mBluetoothGatt.discoverServices());
                    // delay for discover
                    mHandler.sendEmptyMessageDelayed(discoveryMessageWhat, discoveryTimeoutMs);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Logger.d("BLEManager", "Disconnected from GATT server.");
                }

                ConnectionStatusResponse response = new ConnectionStatusResponse(mConnectionState);
                dispatchResponse(response);

            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            Logger.d("BLEManager", "onServicesDiscovered received: " + status);
            // A failed discovery is only logged; the pending timeout message remains the fallback.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleServicesDiscovered();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status)
        {
            Logger.d("BLEManager", "onCharacteristicRead status: " + status);
            // Status is not checked. The PCL read started during discovery or by queryPclStatus
            // feeds the same parser as notifications, so a PCL status reply is handled there.
            handleReceivedData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status)
        {
            Logger.d("BLEManager", "onCharacteristicWrite characteristic: %s, status: %d", characteristic.getUuid(),
                    status);
            // pcl命令写入成功后更新pcl状态
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reference comparison with the stored PCL characteristic. The parsed value is the
                // one executeCommand just wrote, so mPclStatusOn follows a successful PCL write
                // without reading the device back.
                if (characteristic == mPclStatusCharacteristic) {
                    PclStatusResponse response = new PclStatusResponse(characteristic.getValue(),
                            CommandType.READ_PCL_STATUS);
                    response.parse(0);
                    mPclStatusOn = response.isPclActive();
                    Logger.d("BLEManager", "write pcl mode: " + Arrays.toString(characteristic.getValue()));
                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            Logger.d("BLEManager", "onCharacteristicChanged");
            handleReceivedData(characteristic.getValue());
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            Logger.d("BLEManager", "onDescriptorRead status: %d", status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            Logger.d("BLEManager", "onDescriptorWrite status: %d", status);
            // The flag is cleared whatever the status, so a failed descriptor write still lets the
            // queue move on to the next descriptor and then to the PCL read.
            synchronized (BleManager.this) {
                mDiscoveryOpRunning = false;
            }
            runNextDiscoveryOp();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status)
        {
            Logger.d("BLEManager", "onCharacteristicWrite onReliableWriteCompleted status: %d", status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
        {
            Logger.d("BLEManager", "onCharacteristicWrite onReadRemoteRssi rssi: %d status: %d", rssi, status);
        }
    };

    private BleManager()
    {

    }

    /**
     * Starts at most one sync: it needs a connected link and mSyncingRecord false. Because only
     * resetRecordSync clears that flag, a second call returns false until then.
     */
    public boolean startRecordSync(RecordSyncTask.SyncCallback callback, RecordDao dao)
    {
        Logger.d("BLEManager", "startSyncRecord mConnectionState: " + mConnectionState + ", mIsSyncMeterRecord: "
                + mSyncingRecord);

        if (isConnected() && !mSyncingRecord) {
            mSyncingRecord = true;
            mRecordSyncTask = new RecordSyncTask(callback, dao);
            mRecordSyncTask.startSync();
            return true;
        }
        return false;
    }

    public void stopRecordSync()
    {
        if (hasRecordSync()) {
            mRecordSyncTask.retrySync();
        }
    }

    public boolean hasRecordSync()
    {
        return mRecordSyncTask != null;
    }

    /**
     * Reports NotificationHelper's pending state; the connection state is not consulted.
     */
    public boolean isReady()
    {
        return NotificationHelper.getInstance().isPending();
    }

    /**
     * 重置记录同步
     */
    public void resetRecordSync()
    {
        // Clearing both lets the next startRecordSync create a fresh task; this is the only line
        // in the class that sets mSyncingRecord back to false.
        mSyncingRecord = false;
        mRecordSyncTask = null;
    }

    /**
     * 注册蓝牙响应监听器
     */
    public void addResponseListener(ResponseListener l, CommandType... flags)
    {
        // Listeners are matched by reference, so registering the same object again reuses its
        // entry and ORs the new types into its mask. Types are never removed, only whole listeners
        // via removeResponseListener.
        synchronized (mResponseListeners) {
            ListenerEntry entry = findListener(l);
            if (entry == null) {
                entry = new ListenerEntry(l);
                mResponseListeners.add(entry);
            }

            int oldFlag = entry.flags;
            entry.addFlags(flags);

            Logger.d("BLEManager", "addBLEResponseListener listener: %s, oldFlag: %d, newflag: %d", l.getClass()
                    .getCanonicalName(), oldFlag, entry.flags);
        }
    }

    /**
     * 注销响应监听器
     */
    public boolean removeResponseListener(ResponseListener l)
    {
        synchronized (mResponseListeners) {
            ListenerEntry entry = findListener(l);
            // Returns false when the listener was never registered.
            return entry != null ? mResponseListeners.remove(entry) : false;
        }
    }

    public boolean connectDevice(Context context, String deviceAddress)
    {
        // Only starts a scan for the address and returns BleScanner's result; the GATT connection
        // is not made by this call.
        return BleScanner.getInstance().startScan(context, deviceAddress);
    }

    public boolean connectDeviceWithTimeout(Context context, String deviceAddress, int timeout)
    {
        return BleScanner.getInstance().startScanWithTimeout(context, deviceAddress, timeout);
    }

    public void stopConnecting()
    {
        BleScanner.getInstance().stopScan();
    }

    public boolean isPclStatusOn()
    {
        // Starts true and is updated by PCL read replies and successful PCL writes; disconnect()
        // sets it back to true.
        return mPclStatusOn;
    }

    public boolean isNotificationReceived()
    {
        // Set by the first READ_NOTIFICATION response and cleared only by disconnect().
        return mNotificationReceived;
    }

    private ListenerEntry findListener(ResponseListener l)
    {
        // Callers already hold the list's monitor, which Java lets the same thread take again. An
        // empty list returns null at once.
        if (mResponseListeners == null || mResponseListeners.isEmpty()) {
            return null;
        }

        ListenerEntry find = null;
        synchronized (mResponseListeners) {
            for (ListenerEntry entry : mResponseListeners) {
                if (entry.listener == l) {
                    find = entry;
                    break;
                }
            }
        }
        return find;
    }

    public static BleManager getInstance()
    {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void connect(BluetoothDevice device)
    {
        // Any previous GATT client is closed first so only one is held. The state is forced to
        // disconnected so the next connected callback counts as a change and triggers discovery.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        }
        // autoConnect is true, so Android waits for the device to become reachable instead of
        // making one direct attempt; all results arrive in mGattCallback.
        mBluetoothGatt = device.connectGatt(BaseInfoManager.getInstance().getContext(), true, mGattCallback);
    }

    /**
     * connect to the server device if has
     */
    public void connectSavedDevice(Context context)
    {
        // Skips when already connected or connecting; an empty stored device id means nothing is
        // attempted.
        if (mConnectionState != BluetoothProfile.STATE_CONNECTED && mConnectionState != BluetoothProfile.STATE_CONNECTING) {
            String deviceAddress = UserManager.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(deviceAddress)) {
                connectDevice(context, deviceAddress);
            }
        }
    }

    public void notifyScanTimeout()
    {
        // Carries no data bytes, only the SCAN_DEVICE_TIME_OUT type, so it reaches just the
        // listeners registered for that type.
        Response response = new Response(null, CommandType.SCAN_DEVICE_TIME_OUT);
        dispatchResponse(response);
    }

    public boolean isConnected()
    {
        return mConnectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public void disconnect()
    {
        // Does nothing when no GATT was ever opened. Otherwise it also drops every listener and
        // restores the default PCL-on flag, so callers must register their listeners again before
        // the next connection.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            mNotificationReceived = false;
            synchronized (mResponseListeners) {
                mResponseListeners.clear();
            }
            mPclStatusOn = true;
            BleScanner.getInstance().stopScan();
        }

    }

    public boolean executeCommand(Command command)
    {
        if (Logger.isDebug()) {
            Logger.d("BLEManager", "executeCommand mConnectionState: " + mConnectionState + ", command: "
                    + BleUtils.toHexString(command.toBytes()));
        }

        boolean result = false;
        // Commands are written only while connected; otherwise false is returned without looking
        // at the type.
        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {

            BluetoothGattCharacteristic targetCharacteristic;
            // Type 1 goes to the write characteristic and type 2 to the PCL characteristic. Any
            // other type throws IllegalArgumentException, but only while connected.
            switch (command.getType()) {
                case 1:
                    targetCharacteristic = mWriteCharacteristic;
                    break;

                case 2:
                    targetCharacteristic = mPclStatusCharacteristic;
                    break;

                default:
                    throw new IllegalArgumentException("command type isn't support!");

            }
            // A characteristic is null until discovery has found it; the command is then logged
            // and false is returned.
            if (targetCharacteristic == null) {
                Logger.error("BLEManager", "execute command error, targetCharacteristic is null: " + command);
            } else {
                // WRITE_TYPE_DEFAULT requests a write with response, so onCharacteristicWrite
                // reports the outcome, and that is where a PCL write updates mPclStatusOn.
                targetCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                targetCharacteristic.setValue(command.toBytes());
                // True only means Android accepted the write; the device's reply comes later
                // through the callbacks.
                result = mBluetoothGatt.writeCharacteristic(targetCharacteristic);
                Logger.d("BLEManager", "executeCommand success: " + result);
            }
        }
        return result;
    }

    public void queryPclStatusAfter(int delayMillis)
    {
        // A zero or negative delay queries at once on the caller's thread. A positive one posts to
        // mHandler and discards the read's start result.
        if (delayMillis <= 0) {
            queryPclStatus();
        } else {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    queryPclStatus();
                }
            }, delayMillis);
        }
    }

    private boolean queryPclStatus()
    {
        Logger.d("BLEManager", "queryPCLStatus...");
        // Returns false without reading when not connected or when the PCL characteristic is
        // unknown; the value arrives later via onCharacteristicRead and handleReceivedData.
        return (mConnectionState == BluetoothProfile.STATE_CONNECTED && (mPclStatusCharacteristic != null)) ? mBluetoothGatt
                .readCharacteristic(mPclStatusCharacteristic) : false;
    }

    private void handleReceivedData(byte[] results)
    {
        Logger.d("BLEManager", "handleReslut results: " + BleUtils.toHexString(results));
        Response response = BleDataParser.parse(results);
        // Bytes the parser cannot turn into a Response are dropped without dispatch.
        if (response != null) {
            Logger.d("BLEManager", "handleReslut response: " + response);
            // Only responses reaching the final else call cancelTimeout; PCL status, notification
            // and process notification responses do not.
            if (CommandType.READ_PCL_STATUS == response.getOption()) {
                // check the leds status
                mPclStatusOn = ((PclStatusResponse) response).isPclActive();

                Logger.d("BLEManager", "handleReslut pclStatus on: " + mPclStatusOn);
            } else if (CommandType.READ_NOTIFICATION == response.getOption()) {
                mNotificationReceived = true;
            } else if (CommandType.READ_PROCESS_NOTIFICATIONS == response.getOption()
                    && ((ProcessNotificationResponse) response).getNotificationType() == 4) {
                // A process notification of type 4 sends strip select 1, then marks the link
                // disconnected locally without touching the GATT. isConnected and executeCommand
                // then refuse work until mConnectionState changes again.
                BleCommandUtils.sendStripSelect(1);

                // reset is connected false
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

                // report a disconnected state instead of the notification
                response = new ConnectionStatusResponse(mConnectionState);
            }
            // some notification need we notify user some information
            else if (CommandType.READ_PROCESS_NOTIFICATIONS == response.getOption()) {
                // The remaining process notifications go to handleProcessNotification, which may
                // send a strip select.
                handleProcessNotification(response);
            } else {
                // other responses: cancel the command timeout
                BleCommandUtils.cancelTimeout();
            }

            // Every parsed response is dispatched, except that a type 4 process notification is
            // replaced by the status response built above.
            dispatchResponse(response);
        }
    }

    /**
     * 分发蓝牙响应结果
     */
    private void dispatchResponse(Response response)
    {
        if (mResponseListeners == null || mResponseListeners.isEmpty()) {
            return;
        }

        List<ListenerEntry> matches = null;
        synchronized (mResponseListeners) {
            // Walks the list backwards, so the most recently registered matching listeners are
            // called first. Matches are copied while locked and invoked after the lock is
            // released.
            for (int i = mResponseListeners.size() - 1; i >= 0; i--) {
                ListenerEntry entry = mResponseListeners.get(i);
                if (entry.hasFlag(response.getOption())) {
                    if (matches == null) {
                        matches = new ArrayList<BleManager.ListenerEntry>();
                    }
                    matches.add(entry);
                }
            }
        }

        if (matches != null) {
            // 在mHandler所在线程回调监听器
            final List<ListenerEntry> entries = matches;
            // Posting makes delivery asynchronous even from the handler's own thread. A listener
            // can add or remove listeners inside its callback, because the loop runs over the
            // copied list.
            mHandler.post(new Runnable() {

                @Override
                public void run()
                {
                    for (ListenerEntry entry : entries) {
                        entry.onResponse(response);
                    }
                }
            });
        }
    }

    private void handleServicesDiscovered()
    {
        // Runs from both onServicesDiscovered and the timeout message. An empty list returns
        // before the timeout is cancelled, so a call from the callback leaves the timeout pending
        // as a second attempt.
        List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
        if (gattServices == null || gattServices.isEmpty()) {
            return;
        }
        // Cancels the timeout so discovery handling is not repeated by it for this connection.
        mHandler.removeMessages(discoveryMessageWhat);

        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String uuidString = gattCharacteristic.getUuid().toString();
                uuidString = uuidString.toLowerCase();
                Logger.d("BLEManager", "handleServiceDiscovered uuid: " + uuidString);
                // UUIDs are lower-cased and matched by substring in the order fee2, fee3, fee1, so
                // a UUID containing more than one of them is taken by the first match.
                if (uuidString.contains("fee2")) {
                    mNotifyCharacteristic = gattCharacteristic;
                    enableNotification(mNotifyCharacteristic);
                } else if (uuidString.contains("fee3")) {
                    mWriteCharacteristic = gattCharacteristic;

                } else if (uuidString.contains("fee1")) {
                    // Only marks the PCL read as pending; it has to wait until the descriptor
                    // writes queued by enableNotification have run.
                    mPclStatusCharacteristic = gattCharacteristic;
                    synchronized (this) {
                        mPendingPclRead = true;
                    }
                }

            }
        }
        // The queue starts only after every characteristic is collected, so the PCL read follows
        // all descriptor writes.
        runNextDiscoveryOp();

        // WRITE_SERVICE_DISCOVERED is sent and scanning stops only when both the write and PCL
        // characteristics are known; the notify characteristic is not required.
        if (mWriteCharacteristic != null && mPclStatusCharacteristic != null) {
            Response response = new Response(null, CommandType.WRITE_SERVICE_DISCOVERED);
            dispatchResponse(response);

            BleScanner.getInstance().stopScan();
        }

    }

    private void enableNotification(BluetoothGattCharacteristic ch)
    {
        // Turns on local delivery, then sets ENABLE_NOTIFICATION_VALUE on every descriptor and
        // queues it. Nothing is written to the device here; runNextDiscoveryOp sends the writes
        // one by one.
        mBluetoothGatt.setCharacteristicNotification(ch, true);
        List<BluetoothGattDescriptor> descriptors = ch.getDescriptors();
        if (descriptors != null) {
            for (int i = 0; i < descriptors.size(); i++) {
                BluetoothGattDescriptor gattDescriptor = descriptors.get(i);
                gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                synchronized (this) {
                    mPendingDescriptors.add(gattDescriptor);
                }
            }

        }
    }

    private synchronized void runNextDiscoveryOp()
    {
        // Returns while a descriptor write is in flight or before any GATT exists;
        // onDescriptorWrite calls again when the write finishes.
        if (mDiscoveryOpRunning || mBluetoothGatt == null) {
            return;
        }
        // A descriptor whose write cannot start is dropped and the next is tried. With two
        // descriptors and a pending PCL read, the first call writes descriptor one,
        // onDescriptorWrite writes descriptor two, and the next onDescriptorWrite finds the queue
        // empty and reads PCL.
        while (!mPendingDescriptors.isEmpty()) {
            if (mBluetoothGatt.writeDescriptor(mPendingDescriptors.poll())) {
                mDiscoveryOpRunning = true;
                return;
            }
        }
        // The flag is cleared before reading, so the read is issued once per discovery; it does
        // not set mDiscoveryOpRunning.
        if (mPendingPclRead && mPclStatusCharacteristic != null) {
            mPendingPclRead = false;
            mBluetoothGatt.readCharacteristic(mPclStatusCharacteristic);
        }
    }

    // 评估是否需要发送命令
    private void handleProcessNotification(Response response)
    {
        ProcessNotificationResponse notificationResponse = (ProcessNotificationResponse) response;
        int command = -1;
        // Type 2 maps to strip select 2 and type 6 to 3. Any other type leaves command at -1, so
        // nothing is sent.
        switch (notificationResponse.getNotificationType()) {
            case 2:
                command = 2;
                break;

            case 6:
                command = 3;
                break;

            default:
                break;
        }

        if (command > 0) {
            BleCommandUtils.sendStripSelect(command);
        }
    }

    /**
     * Wraps a listener with an int mask holding one bit per CommandType ordinal, and forwards
     * onResponse to it.
     */
    private static class ListenerEntry implements ResponseListener
    {
        private int flags;

        private ResponseListener listener;

        public ListenerEntry(ResponseListener listener)
        {
            this.listener = listener;
        }

        public void addFlags(CommandType... flagTypes)
        {
            // Types with ordinals 0 and 2 give 1 | 4 = 5, which is ORed into the existing mask, so
            // types added earlier stay set.
            int f = 0;
            for (CommandType type : flagTypes) {
                f = f | (1 << type.ordinal());
            }
            this.flags |= f;
        }

        public boolean hasFlag(CommandType flagType)
        {
            // With mask 5, ordinal 2 gives (5 >> 2) & 1 = 1, which is true, and ordinal 1 gives 0,
            // which is false.
            return ((this.flags >> flagType.ordinal()) & 1) == 1;
        }

        @Override
        public void onResponse(Response response)
        {
            listener.onResponse(response);
        }

    }
}
