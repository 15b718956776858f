/*
 * Binds a glucose meter to the user's account from a scanned QR code. startScan launches the
 * scanner. handleScanResult pulls a device name out of the code, asks BleManager to connect and
 * registers this object for handshake responses. onResponse then walks the meter through PCL
 * status, notification, EEPROM enable and serial query. When the reported serial matches the
 * scanned name and the user confirms, bindMeter registers the device with the server off the main
 * thread and posts the outcome back to show dialogs and fire events. The singleton keeps the
 * activity, device name, callback and flags between these calls, so handleScanResult has to run
 * before any response arrives.
 */
package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.ScanActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.ble.CompletionCallback;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;
import com.solrinia.heartsquare.command.BleCommandUtils;
import com.solrinia.heartsquare.device.response.NameResponse;
import com.solrinia.heartsquare.device.response.PclStatusResponse;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.entity.CouponTask;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.view.RedPacketTipDialog2;
import com.solrinia.heartsquare.view.TipDialog;

import java.lang.reflect.Type;

/**
 * The instance itself serves as the BLE response listener, the completion callback for commands,
 * the cancel listener of the loading dialog and the delayed Runnable that forces EEPROM enable.
 */
public class QrBindManager implements ResponseListener, CompletionCallback,
        LoadingDialogUtils.LoadingClickListener, Runnable {

    /**
     * Called on the main thread after a successful bind, before the optional jump to the meter
     * screen.
     */
    public interface BindCallback {

        void onBindSuccess();
    }

    /**
     * Created on the first getInstance call; its fields persist from one bind attempt to the next.
     */
    private static QrBindManager instance;

    private BleManager bleManager;

    /**
     * Assigned only when connectDevice succeeds; checkDevice compares it with the serial read from
     * the meter.
     */
    private String deviceName;

    /**
     * Set by checkBindingAndPrompt and read by isFromHome.
     */
    private String source;

    /**
     * Replaced on every handleScanResult call, even when the result is not from the scanner; later
     * dialogs and events use whichever activity was stored last.
     */
    private Activity activity;

    /**
     * Main-thread handler from BaseInfoManager; it carries the 3 second fallback that runs this
     * object.
     */
    private Handler handler;

    /**
     * When true, a successful bind also refreshes the user.
     */
    private boolean syncAfterBind;

    private BindCallback bindCallback;

    private TipDialog unbindDialog;

    /**
     * When true, a successful bind opens the meter screen through MoreSelectActivity.
     */
    private boolean openMoreOnBind;

    public static QrBindManager getInstance() {
        if (null == instance) {
            instance = new QrBindManager();
        }

        return instance;
    }

    private QrBindManager() {
        bleManager = BleManager.getInstance();
        handler = BaseInfoManager.getInstance().getHandler();
    }

    /**
     * Request code 10089 must match the code that handleScanResult checks.
     */
    public void startScan(Activity activity) {
        AnalyticsHelper.onEvent(activity, "Bind_monitor");

        Intent intent = new Intent(activity, ScanActivity.class);
        activity.startActivityForResult(intent, 10089);
    }

    /**
     * Acts only on request 10089 with RESULT_OK and a scan extra, and data must be non-null once
     * those codes match. An empty name or a device without BLE stops early, before the loading
     * dialog is shown.
     */
    public void handleScanResult(
            Activity activity,
            int requestCode,
            int resultCode,
            Intent data,
            BindCallback bindCallback,
            boolean syncAfterBind,
            boolean openMoreOnBind) {
        this.activity = activity;

        if (requestCode == 10089 && resultCode == Activity.RESULT_OK
                && data.hasExtra("zxing_result")) {
            this.bindCallback = bindCallback;
            this.syncAfterBind = syncAfterBind;
            this.openMoreOnBind = openMoreOnBind;
            String qrCode = data.getStringExtra("zxing_result");
            String deviceName = parseDeviceName(qrCode);
            Logger.d("QRCodeManager", "qrCode: %s, deviceName: %s", qrCode, deviceName);

            if (TextUtils.isEmpty(deviceName)) {
                Logger.d("QRCodeManager", "device name is empty, do nothing.");
                return;
            }

            if (!BleUtils.isBleSupported(activity)) {
                ToastUtils.show(R.string.bluetooth_not_support_ble);
                return;
            }

            // The loading dialog appears whether or not connectDevice succeeds, and cancelling it
            // calls onCancel. Handshake listeners are registered only when the connect call
            // returns true.
            boolean result = BleManager.getInstance().connectDevice(activity, deviceName);
            LoadingDialogUtils.show(activity, R.string.search_meter_dialog_content, this);
            if (result) {
                this.deviceName = deviceName;
                startBleHandshake();
            }
        }
    }

    /**
     * Shortcut with no callback that opens the meter screen after binding.
     */
    public void handleScanResult(
            Activity activity,
            int requestCode,
            int resultCode,
            Intent data,
            boolean syncAfterBind) {

        handleScanResult(activity, requestCode, resultCode, data, null, syncAfterBind, true);
    }

    /**
     * Responses for these six command types are routed to onResponse; READ_NOTIFICATION may be
     * registered again later.
     */
    private void startBleHandshake() {
        bleManager.addResponseListener(
                this,
                CommandType.ENABLE_EEPROM,
                CommandType.READ_PCL_STATUS,
                CommandType.QUERY_SERIAL,
                CommandType.READ_NOTIFICATION,
                CommandType.SCAN_DEVICE_TIME_OUT,
                CommandType.RESPONSE_DATE_TIME_UNIT);
    }

    /**
     * A code ending in two semicolons is parsed: the name is the text after the first TITLE: up to
     * the next semicolon, so "A:1;TITLE:M123;B:2;;" gives "M123". Such a code without TITLE: gives
     * null, which the caller treats as empty. Any other code is used whole.
     */
    private static String parseDeviceName(String qrCode) {
        if (qrCode.endsWith(";;")) {
            int markerIndex = qrCode.indexOf("TITLE:");
            if (markerIndex < 0) {
                return null;
            }
            int startIndex = markerIndex + "TITLE:".length();
            int endIndex = qrCode.indexOf(';', startIndex);
            return qrCode.substring(startIndex, endIndex);
        }

        return qrCode;
    }

    /**
     * Runs on the short pool. It gets a bind security token, registers the serial with that token,
     * and on success fetches a coupon task. code and msg hold the last request's result, so a
     * failed token request reports its own code and body.
     */
    private void bindMeter(final String serial) {
        LoadingDialogUtils.showLoading(activity, R.string.loading);
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                int code;
                String msg;
                CouponTask couponTask = null;

                IndexedValue tempToken = ApiRequests.postSecurityToken(
                        true, "", "bind"
                        ).execute((Type) null);
                code = tempToken.getIndex();
                msg = (String) tempToken.getValue();

                if (code == 200) {
                    try {
                        // The token response body is JSON with a token field. An exception while
                        // parsing it or during registration becomes the local code -1112.
                        String bindToken = JsonUtils.getString(msg, "token");
                        IndexedValue execResult = ApiRequests.postDeviceRegistration(
                                bindToken, serial).execute((Type) null);
                        code = execResult.getIndex();
                        msg = (String) execResult.getValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = -1112;
                    }
                }

                IndexedValue execResult = null;
                if (code == 200) {
                    AnalyticsHelper.onEvent(activity, "Bind_succeed");
                    if (syncAfterBind) {
                        UserManager.getInstance().refreshUser(null);
                    }

                    execResult = ApiRequests.putCouponTask(false, null).execute(CouponTask.class);
                }

                // -1 means no coupon request was made; only a 200 coupon response fills
                // couponTask.
                int resultCode = execResult == null ? -1 : execResult.getIndex();
                if (resultCode == 200) {
                    couponTask = (CouponTask) execResult.getValue();
                }

                final int finalCode = code;
                final int finalResultCode = resultCode;
                final CouponTask finalCouponTask = couponTask;
                final String finalValueResult = msg;
                BaseInfoManager.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Both outcomes close the loading dialog and end the BLE listener
                        // registration.
                        LoadingDialogUtils.dismissLoading();
                        bleManager.removeResponseListener(QrBindManager.this);

                        if (finalCode == 200) {
                            // The coupon dialog appears only when the coupon request succeeded;
                            // the success steps below still run without it.
                            if (finalResultCode == 200) {
                                RedPacketTipDialog2 dialog = new RedPacketTipDialog2(activity);

                                dialog.setOnConfirmListener(new ResetListener() {

                                    @Override
                                    public void onReset() {
                                        // Confirming switches HomeActivity to its default tab.
                                        // From any other activity it posts the show-record-list
                                        // event and closes that activity.
                                        if (activity instanceof HomeActivity) {
                                            ((HomeActivity) activity).selectDefaultTab();
                                        } else {
                                            TypedMap homemap = new TypedMap(
                                                    "action_show_recordlistfragmnet");
                                            EventBus.getInstance(activity).post(homemap);
                                            activity.finish();
                                        }
                                    }
                                });
                                dialog.setTitleText(activity
                                        .getString(R.string.text_give_you_red_package));
                                dialog.setValueText(finalCouponTask.getDiscount() + "");
                                dialog.setConfirmText(activity
                                        .getString(R.string.immediately_sync_data));
                                // The tip text shows the remaining times and the end date, which
                                // is divided by 1000 before formatting as MM/dd.
                                dialog.setTipText(activity
                                        .getString(
                                                R.string.coupon_task_tip,
                                                finalCouponTask.getTimes() + "",
                                                DateUtils2.format2(
                                                        finalCouponTask.getEndedAt() / 1000L,
                                                        "MM/dd")));

                                dialog.show();

                                // Marks the coupon-task dialog as shown.
                                SyncPrefs.hadShowCouponTaskDialog.set(true);
                            }

                            // Success order: token update, bound event, callback, optional meter
                            // screen, then the sync reminder.
                            UserManager.getInstance().updateAccessToken(serial);
                            TypedMap map = new TypedMap("action_meter_binded");
                            EventBus.getInstance(activity).post(map);
                            if (activity != null) {
                                if (bindCallback != null) {
                                    bindCallback.onBindSuccess();
                                }
                                if (openMoreOnBind) {
                                    MoreSelectActivity.startHomeWithMeter(activity, 0, false, null);
                                }
                            }
                            JPushUtils.scheduleSyncReminder(false);
                        } else {
                            // 绑定失败就断开与设备的连接
                            bleManager.disconnect();

                            // Error code 30205 offers an update dialog and 30207 a bind error
                            // message. Anything else, including an empty body, goes to the generic
                            // error display with the code.
                            if (!TextUtils.isEmpty(finalValueResult)
                                    && ErrorHelper.parseErrorCode(finalValueResult) == 30205) {
                                showUpdateDialog(activity);
                            } else if (!TextUtils.isEmpty(finalValueResult)
                                    && ErrorHelper.parseErrorCode(finalValueResult) == 30207) {
                                showBindError(activity);
                            } else {
                                Logger.error("QRCodeManager", "finalValueResult :" + finalValueResult);
                                ErrorHelper.showError(finalCode, finalValueResult);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showBindError(final Activity activity) {
        DialogUtils.showSynchronizeMessage(activity, R.string.error_30207);
    }

    private void showUpdateDialog(final Activity activity) {
        DialogUtils.showDialogRes(activity, R.string.synchronize,
                R.string.update_to_latest_version,
                R.string.update_immediately, R.string.cancel,
                new DialogUtils.DialogCallback() {

                    @Override
                    public void onPositive() {
                        Uri uri = Uri.parse("https://downloads.example/download?from=android");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    /**
     * Returns true as soon as the meter's serial equals the scanned name, before the user answers
     * the pair dialog; the bind itself starts only when the user confirms. A mismatch disconnects
     * and returns false.
     */
    private boolean checkDevice(final String queriedSerial) {
        Logger.d("QRCodeManager", "checkDevice queriedSerial: " + queriedSerial);

        if (deviceName.equals(queriedSerial)) {
            DialogUtils.showDialogRes(activity, R.string.pair_notice_title,
                    R.string.pair_notice_desc, R.string.pair, R.string.cancel, false,
                    new DialogUtils.DialogCallback() {

                        @Override
                        public void onPositive() {
                            bindMeter(queriedSerial);
                        }

                        @Override
                        public void onNegative() {
                            bleManager.disconnect();
                        }
                    });

            return true;
        }

        bleManager.disconnect();
        return false;
    }

    /**
     * Invoked by the loading dialog's cancel action.
     */
    @Override
    public void onCancel() {
        bleManager.stopConnecting();
    }

    /**
     * Every response except the scan timeout swaps the loading text to the pairing prompt.
     */
    @Override
    public void onResponse(Response response) {
        Logger.d("QRCodeManager", "onBLEResponse response: " + response);
        if (response.getOption() != CommandType.SCAN_DEVICE_TIME_OUT) {
            LoadingDialogUtils.showLoading(activity, R.string.tips_pair_meter, false, false);
        }
        switch (response.getOption()) {
            // With PCL active, the flag is sent as false and a timed command follows. Otherwise
            // EEPROM enable is sent after 2000 if a notification has already been received. If
            // not, the READ_NOTIFICATION response is awaited, with run() as a 3 second fallback.
            case READ_PCL_STATUS:
                PclStatusResponse pclResponse = (PclStatusResponse) response;
                if (pclResponse.isPclActive()) {
                    BleCommandUtils.sendFlag(false);
                    BleCommandUtils.sendWithTimeout(1000, this);
                } else {
                    if (!bleManager.isNotificationReceived()) {
                        bleManager.addResponseListener(this, CommandType.READ_NOTIFICATION);
                        handler.postDelayed(this, 3000L);
                    } else {
                        BleCommandUtils.sendEepromEnableAfter(2000, this);
                    }
                }

                break;
            // Cancels the fallback: a notification at 1.2 s removes the 3 s run(), so EEPROM
            // enable is sent only from here.
            case READ_NOTIFICATION:
                handler.removeCallbacks(this);
                BleCommandUtils.sendEepromEnableAfter(2000, this);

                break;
            case ENABLE_EEPROM:
                // Removing callbacks again keeps a pending fallback from re-sending EEPROM enable
                // after this step.
                handler.removeCallbacks(this);
                BleCommandUtils.sendSerialQuery(1000, this);

                break;
            case QUERY_SERIAL:
                NameResponse nameRsp = (NameResponse) response;
                // A match leads to time sync, whose result arrives as RESPONSE_DATE_TIME_UNIT or
                // through onComplete. A mismatch, or syncTime returning false, finishes the
                // handshake at once.
                boolean isSuccess = checkDevice(nameRsp.getName());
                if (isSuccess) {
                    isSuccess = BleUtils.syncTime(this);
                }
                if (!isSuccess) {
                    startNotifications();
                }
                break;
            case RESPONSE_DATE_TIME_UNIT:
                startNotifications();

                break;
            case SCAN_DEVICE_TIME_OUT:
                // The timeout ends the attempt without disconnecting and shows the failure
                // message.
                LoadingDialogUtils.dismissLoading();
                DialogUtils.showSynchronizeMessage(activity, R.string.tips_pair_failed);
                bleManager.removeResponseListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Shared finish for handshake paths: it closes the loading dialog, stops listening and sends
     * the flag as true after 1000.
     */
    private void startNotifications() {
        LoadingDialogUtils.dismissLoading();
        bleManager.removeResponseListener(this);
        BleCommandUtils.sendFlagAfter(true, 1000);
    }

    /**
     * Fallback scheduled from READ_PCL_STATUS for when no notification arrives within 3 seconds.
     */
    @Override
    public void run() {
        BleCommandUtils.sendEepromEnable(this);
    }

    /**
     * Command completion ends the handshake the same way as a date-time response.
     */
    @Override
    public void onComplete() {
        startNotifications();
    }

    public boolean isFromHome() {
        return TextUtils.equals("from_home", source);
    }

    /**
     * Same prompt with an empty source, so isFromHome then returns false.
     */
    public boolean ensureBound(Activity activity) {
        return checkBindingAndPrompt(activity, "");
    }

    /**
     * Returns true at once when the user has a device id. Otherwise it stores source, shows a
     * dialog whose confirm starts the scan, and returns false. An exception while building or
     * showing the dialog is printed, and false is still returned.
     */
    public boolean checkBindingAndPrompt(final Activity activity, final String source) {

        if (UserManager.getInstance().hasDeviceId()) {
            return true;
        }
        this.source = source;

        try {
            unbindDialog = new
                    TipDialog(activity, new ResetListener() {

                        @Override
                        public void onReset() {
                            startScan(activity);
                        }
                    }, null);
            unbindDialog.setTitle(R.string.settings_become_membership_meter_unbind);
            unbindDialog.setContent(activity
                    .getString(R.string.settings_become_membership_meter_unbind_tips));
            unbindDialog.setConfirmText(R.string.settings_go_bind);
            unbindDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
