/*
 * Runs one shared Bluetooth LE scan for a device with an exact name and hands the first match to
 * BleManager to connect. A start call stores the context and target name and arms a timeout
 * message on the handler. It then starts the scan at once, or first asks the adapter to turn on
 * and waits for the state broadcast. Matches, timeouts and stopScan all end in finishScan. That
 * stops the scan and drops the adapter, context and state receiver. It clears the scanning flag at
 * once, or three seconds later after a match.
 */
package com.solrinia.heartsquare.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;

public class BleScanner {

    private static final String TAG = BleScanner.class.getSimpleName();

    private static BleScanner instance;

    private Context context;
    private String targetDeviceName;

    private boolean scanning;
    private BluetoothAdapter adapter;
    private BroadcastReceiver stateReceiver;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the singleton. Message 1 is the scan timeout, which also notifies BleManager;
     * message 2 clears the scanning flag after a match.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finishScan(true);
                    BleManager.getInstance().notifyScanTimeout();
                    break;

                case 2:
                    reset();
                    break;
            }
        }

    };

    /**
     * Called for each advertisement seen, so the same device can be reported several times;
     * checkDevice copes with repeats.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger.d(TAG, "onLeScan name : " + device.getName());
            checkDevice(device);
        }
    };


    private BleScanner() {
    }

    /**
     * Lazily creates the single instance under the class lock; it is package-private, so only this
     * package reaches it.
     */
    synchronized static BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /**
     * Shows a message and returns false when BLE is unsupported; otherwise it scans with a
     * two-minute timeout (2 * 60 * 1000 = 120000 ms).
     */
    public synchronized boolean startScan(Context context, String deviceName) {
        if (!BleUtils.isBleSupported(context)) {
            ToastUtils.show(R.string.bluetooth_not_support_ble);
            return false;
        }

        return startScanWithTimeout(context, deviceName, 2 * 60 * 1000);
    }

    public synchronized boolean startScanWithTimeout(Context context, final String deviceName, final int timeout) {
        // A zero or negative timeout falls back to 120000 ms.
        final int timeoutMillis = timeout > 0 ? timeout : 2 * 60 * 1000;
        Logger.d(TAG, "startLeScan scanning: %b, deviceName: %s, timeout: %d", scanning, deviceName, timeoutMillis);
        // A call while a scan runs, or within three seconds after a match, only restarts the
        // timeout and returns false; the target name is not changed.
        if (scanning) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, timeoutMillis);
            return false;
        }

        scanning = true;
        this.context = context;
        this.targetDeviceName = deviceName;

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        if (null == adapter) {
            Logger.d(TAG, "device don't support bluetooth");
            scanning = false;
            return false;
        }

        // When Bluetooth is off, the timeout is armed before the enable request, so waiting for
        // the adapter counts toward it; true then only means the request was sent.
        boolean result = adapter.isEnabled();
        if (!result) {
            handler.sendEmptyMessageDelayed(1, timeoutMillis);
            result = waitForBluetoothEnabled(context, timeoutMillis);
        } else {
            beginLeScan(timeoutMillis);
        }
        return result;

    }

    /**
     * Rearming message 1 here makes the full timeout count from when scanning really starts,
     * including after a delayed enable.
     */
    private void beginLeScan(int timeoutMillis) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
        scanning = true;
        adapter.startLeScan(leScanCallback);
    }

    /**
     * Takes the timeout path, so scanning clears at once, but without the BleManager timeout
     * notice that only message 1 sends.
     */
    public void stopScan() {
        finishScan(true);
    }

    /**
     * Does nothing unless scanning. The receiver is unregistered before context is cleared,
     * because unregistering needs the context. After a match the flag stays set for 3000 ms, and
     * new start calls are refused until then.
     */
    private void finishScan(boolean causeByTimeout) {
        if (scanning) {
            handler.removeMessages(1);

            if (adapter != null) {
                adapter.stopLeScan(leScanCallback);
                adapter = null;
            }

            unregisterStateReceiver();
            context = null;

            if (causeByTimeout) {
                reset();
            }
            else {
                handler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    public void reset() {
        scanning = false;
    }

    private void checkDevice(final BluetoothDevice device) {
        Logger.d(TAG, "checkDevice mTargetDeviceName: %s, deviceName: %s", targetDeviceName, device.getName());
        // Exact, case-sensitive match; a device with no name never matches, because equals(null)
        // is false.
        if (targetDeviceName.equals(device.getName())) {
            handler.removeMessages(1);

            handler.post(new Runnable() {

                @Override
                public void run() {
                    Logger.d(TAG, "found device: " + targetDeviceName + ", threadId: " + Thread.currentThread().getId());

                    // Several reports of the target can be queued; the first to run ends the scan
                    // and nulls adapter, so later ones return without connecting again.
                    if (adapter == null) {
                        return;
                    }
                    finishScan(false);
                    BleManager.getInstance().connect(device);
                }
            });
        }
    }

    /**
     * Returns true at once; the enable request and receiver setup run on a worker pool. If
     * enable() refuses, the adapter and scan state are cleared.
     */
    private boolean waitForBluetoothEnabled(final Context context, final int timeoutMillis) {
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                if (adapter != null && !adapter.enable()) {
                    adapter = null;
                    scanning = false;
                    handler.removeMessages(1);
                    stopScan();
                } else synchronized (BleScanner.this) {
                    if (adapter == null) {
                        return;
                    }
                    stateReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                            Logger.d(TAG, "Bluetooth state changed: " + state);
                            // Only STATE_ON acts. The receiver removes itself first, so a later
                            // state change cannot start a second scan, and the scan starts on the
                            // handler thread only if nothing stopped it meanwhile.
                            if (state == BluetoothAdapter.STATE_ON) {
                                unregisterStateReceiver();

                                handler.post(new Runnable() {
                                    public void run() {
                                        if (scanning) {
                                            beginLeScan(timeoutMillis);
                                        }
                                    }
                                });
                            }
                        }

                    };
                    context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                }
            }

        });

        return true;
    }

    /**
     * Skipped when either reference is null; clearing stateReceiver keeps a second call from
     * unregistering twice.
     */
    private synchronized void unregisterStateReceiver() {
        if (context != null && stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

}
