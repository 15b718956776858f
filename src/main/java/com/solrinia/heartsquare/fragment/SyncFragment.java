/*
 * Drives a blood-glucose measurement screen from meter notifications received over Bluetooth LE.
 * onResponse turns each response into an integer meterStatus (connected is 1, disconnected is 4,
 * notification steps are 2, 3, 5, 6 and 7, and errors are -1). refreshStatus then picks the status
 * text, the visible stage, the title action and whether the screen is kept awake. Each stage is a
 * ViewStub that is inflated the first time it is shown, and its child views are bound to fields at
 * that moment. The fragment registers itself as a listener in onCreate and must be removed again,
 * either in finishSync or in onDestroy, each time restoring NotificationHelper registration. The
 * fragment also posts itself as a Runnable on a shared handler, which delays the waiting-for-blood
 * stage.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;
import com.solrinia.heartsquare.command.BleCommandUtils;
import com.solrinia.heartsquare.device.response.ConnectionStatusResponse;
import com.solrinia.heartsquare.device.response.DeviceFlagsResponse;
import com.solrinia.heartsquare.device.response.MarkerTypeResponse;
import com.solrinia.heartsquare.device.response.MeasureRecord;
import com.solrinia.heartsquare.device.response.ProcessNotificationResponse;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.device.response.SingleRecordResponse;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.DrawableUtils;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.GlucoseUtils.GlucoseColorLevel;
import com.solrinia.heartsquare.util.MeasureErrorStorage;
import com.solrinia.heartsquare.util.NotificationHelper;
import com.solrinia.heartsquare.util.ScreenWakeUtil;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.ScrollPointView;
import com.solrinia.heartsquare.view.SyncErrorDialog;

/**
 * Implements ResponseListener so the BleManager can deliver meter responses, and Runnable so it
 * can be posted on BaseInfoManager's handler. run() only ever shows the delayed waiting-for-blood
 * stage, and every removeCallbacks(this) cancels that pending step.
 */
public class SyncFragment extends BaseTitleFragment implements ResponseListener, Runnable {

    /**
     * Serves as the log tag and as the page name that getPageName returns.
     */
    private static final String TAG = "TestBloodGlucoseFragment";

    /**
     * Each stage below pairs a ViewStub with a View field that stays null until the stub is
     * inflated by its set...Visible method; after that the View field is used instead of the stub.
     */
    private ViewStub waitingConnectStub;

    private ViewStub waitingStripStub;

    private ViewStub stripInStub;

    private ViewStub selectMarkerStub;

    private ViewStub waitingBloodStub;

    private ViewStub waitingBloodFStub;

    private ViewStub waitingResultStub;

    private ViewStub resultDetailStub;

    /**
     * Holds the inflated waiting-connect stage, which contains the ScrollPointView animation shown
     * while meterStatus is 4.
     */
    private View waitingConnectView;

    private View waitingStripView;

    private View stripInView;

    private View selectMarkerView;

    private View waitingBloodView;

    private View waitingBloodFView;

    private View waitingResultView;

    private View resultDetailView;

    /**
     * Hidden together with meterModeLayout only in status 4; every other refreshStatus pass makes
     * both visible again first.
     */
    private View meterStatusLayout;

    private View meterModeLayout;

    private TextView meterStatusText;

    /**
     * Shown from the vibration flag while waiting for blood, and always hidden when a result, a
     * marker selection or status 1 is shown.
     */
    private ImageView csModeStatusIcon;

    private ImageView lowBatteryIcon;

    private TextView waitingBloodFDesc;

    private TextView waitingBloodDesc;

    /**
     * Views of the result-detail stage; they are null until setResultDetailVisible inflates that
     * stub, so showResult must call showStage before touching them.
     */
    private TextView recordTime;
    private TextView recordResult;
    private TextView unit;
    private TextView syncBefore;
    private TextView syncNoAvg;
    private TextView syncAfter;
    private ImageView csModeIcon;
    private ImageView syncBeforeIcon;
    private ImageView syncNoAvgIcon;
    private ImageView syncAfterIcon;
    private View syncResultLayout;
    private View syncBottomLayout;

    /**
     * Views of the marker-selection stage, bound only when setSelectMarkerVisible inflates its
     * stub; showMarkerStatus calls showStage before applyMarkerStyle uses them.
     */
    private TextView markerBefore;
    private TextView markerOthers;
    private TextView markerAfter;
    private ImageView markerBeforeIcon;
    private ImageView markerOthersIcon;
    private ImageView markerAfterIcon;
    private TextView selectMarkerDesc;

    /**
     * Last marker type applied to the selection stage, 0 until the first change; it lets
     * showMarkerStatus skip restyling when the meter repeats the same marker.
     */
    private int markerType;
    // Current meter state; -1 means an error notification was received
    private int meterStatus;
    /**
     * Error number derived from the last error notification (for example -1003 becomes 3);
     * showErrorMessage maps it to a title or message and stores it through MeasureErrorStorage.
     */
    private int errorCode;

    /**
     * Bound when the waiting-connect stub is inflated; its scrolling is started and stopped by
     * setScrollPointVisible and stopped again by finishSync.
     */
    private ScrollPointView scrollPointView;

    /**
     * Despite its name, this holds the error dialog: it is created once, reused for each later
     * error title, and dismissed when a strip-in notification arrives.
     */
    private SyncErrorDialog loadingDialog;

    /**
     * When true, finishSync opens HomeActivity before finishing the current activity.
     */
    private boolean launchHome;

    private BleManager bleManager;

    /**
     * Record passed in the arguments; onInitView shows it once the views exist and then clears it,
     * so it is displayed only one time.
     */
    private MeasureRecord pendingRecord;

    /**
     * Bound when the waiting-blood stub is inflated; showWaitingBloodResult calls showStage first
     * so this field is set before the image and padding are changed.
     */
    private ImageView waitingBloodIcon;

    /**
     * Flags response kept between scheduleWaitingBlood and run(); run() reads it and then clears
     * it.
     */
    private DeviceFlagsResponse pendingResponse;

    /**
     * Becomes true on the first waiting-for-blood notification; together with meterStatus it
     * decides whether a later type-3 notification is processed.
     */
    private boolean bloodReceived = false;

    /**
     * Packs the initial status, the launch-home flag and an optional record into the arguments
     * under the keys that onCreate reads back.
     */
    public static SyncFragment newInstance(int meterStatus, boolean launchHome, Parcelable pendingRecord) {
        Bundle bundle = new Bundle();
        bundle.putInt("meter_status", meterStatus);
        bundle.putBoolean("launch_home", launchHome);
        bundle.putParcelable("record", pendingRecord);
        SyncFragment fragment = new SyncFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Action item 0 acts as the close button; refreshStatus later blanks its label or restores
        // it depending on whether a measurement is in progress.
        setActionItem(0, getString(R.string.close), -1);
        setTitleResource(R.string.synchronize, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is unregistered while this screen listens to the meter, and it is registered
        // again only when this fragment removes its own listener.
        NotificationHelper.getInstance().unregister();
        bleManager = BleManager.getInstance();
        // Subscribes to only three command types; onResponse handles exactly these three and
        // ignores any other option.
        bleManager.addResponseListener(this, CommandType.READ_PROCESS_NOTIFICATIONS,
                CommandType.RESPONSE_CONNECTION_STATUS, CommandType.READ_PCL_STATUS);
        // A missing argument defaults to status 1, which shows the insert-strip stage on the first
        // refresh.
        meterStatus = getArguments().getInt("meter_status", 1);
        launchHome = getArguments().getBoolean("launch_home");
        if (getArguments().containsKey("record")) {
            pendingRecord = getArguments().getParcelable("record");
        }
        // Runs before any view exists, so it only triggers a Bluetooth command and does not update
        // the screen.
        checkBleConnection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sync;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        meterStatusLayout = view.findViewById(R.id.ll_meter_status);
        meterModeLayout = view.findViewById(R.id.ll_meter_mode);
        meterStatusText = (TextView) view.findViewById(R.id.tv_meter_status);
        csModeStatusIcon = (ImageView) view.findViewById(R.id.iv_status_csmode);
        lowBatteryIcon = (ImageView) view.findViewById(R.id.iv_status_lowbattery);
        waitingConnectStub = (ViewStub) view.findViewById(R.id.stub_waiting_connect);
        waitingStripStub = (ViewStub) view.findViewById(R.id.stub_waiting_strip);
        stripInStub = (ViewStub) view.findViewById(R.id.stub_strip_in);
        waitingBloodStub = (ViewStub) view.findViewById(R.id.stub_waiting_blood);
        waitingBloodFStub = (ViewStub) view.findViewById(R.id.stub_waiting_blood_f);
        waitingResultStub = (ViewStub) view.findViewById(R.id.stub_waiting_result);

        resultDetailStub = (ViewStub) view.findViewById(R.id.stub_result_detail);
        selectMarkerStub = (ViewStub) view.findViewById(R.id.stub_select_marker);
        // false leaves the title action item as setupTitleBar set it.
        refreshStatus(false);
        // This must come after refreshStatus, because showResult replaces the stage that
        // refreshStatus has just chosen with the result-detail stage.
        if (pendingRecord != null) {
            showResult(pendingRecord);
            pendingRecord = null;
        }
    }

    @Override
    public void onActionItemClick() {
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the wake lock is released here; FLAG_KEEP_SCREEN_ON stays set until refreshStatus
        // calls allowScreenOff for a status that is not busy.
        ScreenWakeUtil.releaseWakeLock();
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "onStop  removeBLEResponseListener");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy  removeBLEResponseListener");
        // Cancels a pending run() so that it cannot show the waiting-blood stage after the
        // fragment is gone.
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
        // Registration is tied to the removal result; finishSync performs both steps itself before
        // it finishes the activity.
        if (bleManager.removeResponseListener(this)) {
            NotificationHelper.getInstance().register();
        }
        super.onDestroy();
    }

    private void keepScreenOn() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on if it is off when a measurement step arrives,
        // and the window flag keeps it on while this window is shown.
        ScreenWakeUtil.acquireWakeLock(getActivity(),
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        ScreenWakeUtil.releaseWakeLock();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The eight visibilities are positional, and every caller passes exactly one VISIBLE, so each
     * call leaves a single stage showing. Note that the fourth argument is the F variant of
     * waiting-for-blood and the fifth is the plain one.
     */
    private void showStage(int showWaitingStrip, int showStripIn, int showSelectMarker, int showWaitingBloodF, int showWaitingBlood,
                           int showWaitingResult, int showResultDetail, int showWaitingConnect) {
        setWaitingStripVisible(showWaitingStrip);
        setStripInVisible(showStripIn);
        setSelectMarkerVisible(showSelectMarker);
        setWaitingBloodVisible(showWaitingBlood);
        setWaitingBloodFVisible(showWaitingBloodF);
        setWaitingResultVisible(showWaitingResult);
        setResultDetailVisible(showResultDetail);
        setScrollPointVisible(showWaitingConnect);
    }

    @Override
    public void onResponse(Response response) {
        Logger.info(TAG, "onBLEResponse response: " + response);
        // Connection and process responses update meterStatus and then fall through to
        // refreshStatus; a PCL status response only re-checks the connection and returns without a
        // refresh.
        switch (response.getOption()) {
            case RESPONSE_CONNECTION_STATUS:
                if (((ConnectionStatusResponse) response).isConnected()) {
                    // A connected meter returns to status 1 (insert strip), and a lost connection
                    // becomes status 4, which shows the waiting-connect animation.
                    meterStatus = 1;
                } else {
                    meterStatus = 4;
                }
                break;
            case READ_PROCESS_NOTIFICATIONS:
                handleProcessNotification((ProcessNotificationResponse) response);
                break;
            case READ_PCL_STATUS:
                Logger.d(TAG, "READ_PCL_STATUS  READ_PCL_STATUS");
                // Returns early so that the screen keeps its current stage while the connection is
                // being checked.
                checkBleConnection();
                return;
        }
        refreshStatus(true);
    }

    private void handleProcessNotification(ProcessNotificationResponse response) {
        int notificationType = response.getNotificationType();
        switch (notificationType) {
            // Each notification type sets meterStatus. Types 3, 6 and 7 also draw their own stage
            // here, because refreshStatus only sets the text for those statuses.
            case 1:
                meterStatus = 2;
                break;
            // Every error type is folded into status -1, while the specific error is kept in
            // errorCode for refreshStatus to report.
            case -1:
            case -1001:
            case -1002:
            case -1003:
            case -1004:
            case -1005:
            case -1006:
            case -1007:
            case -1008:
            case -1009:
            case -1010:
            case -1011:
                meterStatus = -1;
                setErrorCodeFromNotification(notificationType);
                break;
            case 2:
                meterStatus = 1;
                break;
            case 3:
                // Repeated notifications while already waiting for blood are ignored
                if (meterStatus != 3 || !bloodReceived) {
                    // Once set, bloodReceived stays true, so from then on a type-3 notification is
                    // processed only when meterStatus has moved away from 3.
                    bloodReceived = true;
                    meterStatus = 3;
                    // Only a DeviceFlagsResponse carries the flags. Another response type still
                    // sets status 3, but it changes no stage or icon.
                    if (response instanceof DeviceFlagsResponse) {
                        DeviceFlagsResponse device = (DeviceFlagsResponse) response;
                        setCsAndLowBatteryIcons(device.getVibrationEnabled(), device.getLedEnabled());
                        // With the vibration flag set, the waiting-blood stage appears at once.
                        // Without it, the F stage is shown first and the plain stage follows after
                        // a delay.
                        if (device.getVibrationEnabled()) {
                            showWaitingBloodResult(device);
                        } else {
                            scheduleWaitingBlood(device);
                        }
                    }
                }
                break;
            case 5:
                meterStatus = 5;
                break;
            case 6:
                meterStatus = 6;
                // The status becomes 6 even when the response holds no record; in that case the
                // previous stage stays on screen.
                if (response instanceof SingleRecordResponse) {
                    showResult(((SingleRecordResponse) response).getRecord());
                }
                break;
            case 7:
                meterStatus = 7;
                // Only a MarkerTypeResponse can drive the marker stage; with any other response
                // the status changes but the views do not.
                if (response instanceof MarkerTypeResponse) {
                    showMarkerStatus((MarkerTypeResponse) response);
                }
                break;
        }
    }

    /**
     * Translates a notification type into the errorCode values that showErrorMessage understands;
     * a type outside these cases leaves the previous errorCode unchanged.
     */
    private void setErrorCodeFromNotification(int notificationType) {
        switch (notificationType) {
            // -1 stays -1, and since showErrorMessage has no title for it, the generic
            // unknown-error message is shown.
            case -1:
                errorCode = -1;
                break;
            case -1001:
                errorCode = 1;
                break;
            case -1002:
                errorCode = 2;
                break;
            case -1003:
                errorCode = 3;
                break;
            case -1004:
                errorCode = 4;
                break;
            case -1005:
                errorCode = 5;
                break;
            case -1006:
                errorCode = 6;
                break;
            case -1007:
                errorCode = 7;
                break;
            case -1008:
                errorCode = 8;
                break;
            // This mapping is not sequential: -1009 becomes 0, -1010 becomes 10 and -1011 becomes
            // 9, so each must be checked against showErrorMessage, where 10 is shown as a message
            // instead of a dialog title.
            case -1009:
                errorCode = 0;
                break;
            case -1010:
                errorCode = 10;
                break;
            case -1011:
                errorCode = 9;
                break;
        }
    }

    /**
     * Each icon is shown or fully removed (GONE) according to its flag, so stale icons from
     * earlier notifications disappear.
     */
    private void setCsAndLowBatteryIcons(boolean isCsMode, boolean isLowBattery) {
        ViewUtils.setVisibility(csModeStatusIcon, isCsMode ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(lowBatteryIcon, isLowBattery ? View.VISIBLE : View.GONE);
    }

    private void scheduleWaitingBlood(DeviceFlagsResponse deviceFlagsResponse) {
        // Shows the F variant of the waiting-for-blood stage now, and run() swaps in the plain
        // stage after 2500 ms.
        showStage(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.GONE);
        pendingResponse = deviceFlagsResponse;
        // Clears any earlier post first, so that repeated scheduling leaves only one pending run()
        // and resets the 2500 ms delay.
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
        BaseInfoManager.getInstance().getHandler().postDelayed(this, 2500L);
    }

    private void showWaitingBloodResult(DeviceFlagsResponse deviceFlagsResponse) {
        // Inflating the stage in showStage binds waitingBloodIcon and waitingBloodDesc, which the
        // next lines require.
        showStage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE,
                View.GONE, View.GONE);
        // When reached through run(), the flag is false, because scheduleWaitingBlood is called
        // only in that case, so the plain drawable is used.
        if (deviceFlagsResponse.getVibrationEnabled()) {
            waitingBloodIcon.setImageResource(R.drawable.sync_wait_blood_cs);
        } else {
            waitingBloodIcon.setImageResource(R.drawable.sync_wait_blood);
        }
        updateWaitingTip(deviceFlagsResponse.getVibrationEnabled());
    }

    /**
     * The CS variant sets only top padding, which clears the bottom padding a plain call may have
     * set, while the normal variant sets both top and bottom.
     */
    private void updateWaitingTip(boolean isCs) {
        int descId;
        if (isCs) {
            descId = R.string.sync_important_cs;
            waitingBloodIcon.setPadding(0, getDimenPixel(R.dimen.sync_waiting_blood_top_cs), 0, 0);
        } else {
            descId = R.string.sync_important;
            waitingBloodIcon.setPadding(0, getDimenPixel(R.dimen.sync_waiting_blood_top_normal),
                    0, getDimenPixel(R.dimen.sync_waiting_blood_bottom_normal));
        }
        // The tip strings contain HTML markup, which Html.fromHtml renders as styled text.
        waitingBloodDesc.setText(Html.fromHtml(getString(descId)));
    }

    private int getDimenPixel(int bloodTopCs) {
        return getResources().getDimensionPixelSize(bloodTopCs);
    }

    /**
     * Entered from the arguments in onInitView or from a type-6 notification. It shows only the
     * result-detail stage, styles it for a CS or a normal test, and makes it visible at the end of
     * that styling.
     */
    private void showResult(MeasureRecord result) {
        showStage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.GONE);
        ViewUtils.setVisibility(csModeStatusIcon, View.GONE);
        ViewUtils.setVisibility(lowBatteryIcon, View.GONE);
        // Sets a stored preference flag each time a result is displayed, whatever result this is.
        SyncPrefs.needSyncMeterAfterTest.set(true);

        recordTime.setText(result.formatDateTime());
        // A temporary Record is used only to format the reading and to get the unit text.
        Record record = new Record();
        record.setReading(result.getBloodGlucose());
        recordResult.setText(record.getDisplayReading());
        unit.setText(record.getUnit(getActivity()));
        // CS results use the blue style and hide the marker row, while normal results show the
        // marker row coloured by glucose level and marker type.
        if (result.isCsTest()) {
            ViewUtils.setVisibility(csModeIcon, View.VISIBLE);
            showCsResultStyle(result.getBloodGlucose());
        } else {
            ViewUtils.setVisibility(csModeIcon, View.INVISIBLE);
            ViewUtils.setVisibility(syncBottomLayout, View.VISIBLE);
            applyResultColors(result.getBloodGlucose(), result.isHigh(), result.getMarkerType());
            applyMarkerColors(result.getBloodGlucose(), result.isHigh(), result.getMarkerType());
        }
    }


    /**
     * Uses a fixed blue background with white text; the glucose value does not affect the colours
     * in this branch.
     */
    private void showCsResultStyle(int bloodGlucose) {
        syncResultLayout.setBackground(DrawableUtils.createRoundedDrawable(GlucoseColorLevel.BLUE_CS.getValue(),
                getResources().getDimension(R.dimen.sync_bg_coner)));
        recordTime.setTextColor(GlucoseColorLevel.BLUE_CS.getValue());
        recordTime.setBackground(DrawableUtils.createRoundedDrawable(getResources().getColor(R.color.color_standard_white),
                getResources().getDimension(R.dimen.sync_corner)));
        recordResult.setTextColor(GlucoseColorLevel.WHI.getValue());
        unit.setTextColor(GlucoseColorLevel.WHI.getValue());
        // The result stage was set INVISIBLE on inflation and is revealed only here, after its
        // colours are applied.
        ViewUtils.setVisibility(resultDetailView, View.VISIBLE);
        ViewUtils.setVisibility(syncBottomLayout, View.INVISIBLE);
    }

    /**
     * The level from GlucoseUtils colours the card background and the time text, and the adjusted
     * colour is used for the time pill, the reading and the unit.
     */
    private void applyResultColors(int bloodGlucose, boolean isHigh, int markType) {
        // The third argument is true for every marker type except 4, so type 4 is assessed
        // differently from the others.
        GlucoseColorLevel glucoseColorLevel = GlucoseUtils.getGlucoseColor(bloodGlucose, false, markType != 4, false);
        GlucoseColorLevel resultColor = GlucoseUtils.adjustColor(glucoseColorLevel, false, false);

        // An abnormal reading overrides both colours: WHI for the card and GREY for the pill and
        // the text.
        if (GlucoseUtils.isAbnormal(bloodGlucose, isHigh)) {
            glucoseColorLevel = GlucoseColorLevel.WHI;
            resultColor = GlucoseColorLevel.GREY;
        }
        syncResultLayout.setBackground(DrawableUtils.createRoundedDrawable(glucoseColorLevel.getValue(),
                getResources().getDimension(R.dimen.sync_bg_coner)));
        recordTime.setTextColor(glucoseColorLevel.getValue());
        recordTime.setBackground(DrawableUtils.createRoundedDrawable(resultColor.getValue(),
                getResources().getDimension(R.dimen.sync_corner)));
        recordResult.setTextColor(resultColor.getValue());
        unit.setTextColor(resultColor.getValue());
        ViewUtils.setVisibility(resultDetailView, View.VISIBLE);
    }

    /**
     * Highlights one of the three marker cells of the result stage: type 1 or 2 highlights the
     * middle cell, 3 the before cell and 4 the after cell.
     */
    private void applyMarkerColors(int bloodGlucose, boolean isHigh, int getType) {
        GlucoseColorLevel glucoseColorLevel = GlucoseUtils.getGlucoseColor(bloodGlucose, false, getType != 4, false);
        if (GlucoseUtils.isAbnormal(bloodGlucose, isHigh)) {
            glucoseColorLevel = GlucoseColorLevel.WHI;
        }
        // Marker types other than 1 to 4 fall to default and leave the marker row as it was.
        switch (getType) {
            case 1:
            case 2:
                // Types 1 and 2 share the dark-grey middle highlight whatever the glucose colour.
                setResultMarkerStyles(0, R.color.color_standard_grey,
                        R.drawable.sync_rounded_rectangle_grey_dark, R.color.color_standard_white,
                        0, R.color.color_standard_grey,
                        R.drawable.icon_eat_before, R.drawable.icon_others_marker, R.drawable.icon_eat_after);
                break;
            // For type 3, the before cell takes the level colour: WHI gives green, or dark grey
            // with an invalid tag when abnormal, RED gives red and YEL gives yellow.
            case 3:
                switch (glucoseColorLevel) {
                    case WHI:
                        // applyMarkerColors maps an abnormal reading to WHI, so this check
                        // separates an abnormal result from a normal WHI one.
                        if (GlucoseUtils.isAbnormal(bloodGlucose, isHigh)) {
                            setResultMarkerStyles(R.drawable.sync_rounded_rectangle_grey_dark, R.color.color_standard_white,
                                    0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                    R.drawable.tag_before_meal_invalid, R.drawable.icon_others, R.drawable.icon_eat_after);
                            break;
                        }
                        setResultMarkerStyles(R.drawable.sync_rounded_rectangle_green, R.color.color_standard_white,
                                0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                R.drawable.icon_eat_before_green, R.drawable.icon_others, R.drawable.icon_eat_after);
                        break;
                    case RED:
                        setResultMarkerStyles(R.drawable.sync_rounded_rectangle_red, R.color.color_standard_white,
                                0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                R.drawable.icon_eat_before_red, R.drawable.icon_others, R.drawable.icon_eat_after);
                        break;
                    case YEL:
                        setResultMarkerStyles(R.drawable.sync_rounded_rectangle_yellow, R.color.color_standard_white,
                                0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                R.drawable.icon_eat_before_yellow, R.drawable.icon_others, R.drawable.icon_eat_after);
                        break;
                    // Colour levels without a case here leave the marker row unstyled.
                    default:
                        break;
                }
                break;
            // Mirrors type 3, but the highlight and the coloured icon move to the after cell.
            case 4:
                switch (glucoseColorLevel) {
                    case WHI:
                        if (GlucoseUtils.isAbnormal(bloodGlucose, isHigh)) {
                            setResultMarkerStyles(0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                    R.drawable.sync_rounded_rectangle_grey_dark, R.color.color_standard_white,
                                    R.drawable.icon_eat_before, R.drawable.icon_others, R.drawable.tag_after_meal_invalid);
                            break;
                        }
                        setResultMarkerStyles(0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                R.drawable.sync_rounded_rectangle_green, R.color.color_standard_white,
                                R.drawable.icon_eat_before, R.drawable.icon_others, R.drawable.icon_eat_after_green);
                        break;
                    case RED:
                        setResultMarkerStyles(0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                R.drawable.sync_rounded_rectangle_red, R.color.color_standard_white,
                                R.drawable.icon_eat_before, R.drawable.icon_others, R.drawable.icon_eat_after_red);
                        break;
                    case YEL:
                        setResultMarkerStyles(0, R.color.color_standard_grey, 0, R.color.color_standard_grey,
                                R.drawable.sync_rounded_rectangle_yellow, R.color.color_standard_white,
                                R.drawable.icon_eat_before, R.drawable.icon_others, R.drawable.icon_eat_after_yellow);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows only the marker-selection stage, hides the CS icon and drives the low-battery icon
     * from response.isReady().
     */
    private void showMarkerStatus(MarkerTypeResponse response) {
        showStage(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE,
                View.GONE, View.GONE);
        setCsAndLowBatteryIcons(false, response.isReady());
        // Marker values outside 1 to 4 collapse to 0.
        int markType = 0;
        switch (response.getMarkerType()) {
            default:
                break;
            case 1:
                markType = 1;
                break;
            case 2:
                markType = 2;
                break;
            case 3:
                markType = 3;
                break;
            case 4:
                markType = 4;
                break;
        }
        // markerType starts at 0 and holds the last applied value, so styles are redrawn only on a
        // change. Type 0 has no branch in applyMarkerStyle and leaves the previous style in
        // place.
        if (markType != markerType) {
            markerType = markType;
            applyMarkerStyle(markType);
        }
    }

    /**
     * Highlights the selected cell with the dark-grey background and white text, and dims the
     * other two icons to 0.2 alpha.
     */
    private void applyMarkerStyle(int type) {
        switch (type) {
            // Type 4 highlights the after cell, as in applyMarkerColors.
            case 4:
                setMarkerStyles(0, R.color.color_standard_grey, 0, R.color.color_standard_grey, R.drawable.sync_rounded_rectangle_grey_dark, R.color.color_standard_white, 0.2f, 0.2f, 1.0f);
                break;
            case 1:
            case 2:
                setMarkerStyles(0, R.color.color_standard_grey, R.drawable.sync_rounded_rectangle_grey_dark, R.color.color_standard_white, 0, R.color.color_standard_grey, 0.2f, 1.0f, 0.2f);
                break;
            case 3:
                setMarkerStyles(R.drawable.sync_rounded_rectangle_grey_dark, R.color.color_standard_white, 0, R.color.color_standard_grey, 0, R.color.color_standard_grey, 1.0f, 0.2f, 0.2f);
                break;
        }
    }

    /**
     * A drawable id of 0 clears the background; text colours are resolved from ids, so every
     * colour argument must be a real colour resource.
     */
    private void setResultMarkerStyles(int beforeBg, int beforeTextColor, int noAvgBg, int noAvgTextColor,
                                       int afterBg, int afterTextColor, int beforeIcon, int noAvgIcon, int afterIcon) {
        // getDrawable and getColor without a theme use the older Resources overloads.
        syncBefore.setBackground(beforeBg == 0 ? null : getResources().getDrawable(beforeBg));
        syncBefore.setTextColor(getResources().getColor(beforeTextColor));
        syncNoAvg.setBackground(noAvgBg == 0 ? null : getResources().getDrawable(noAvgBg));
        syncNoAvg.setTextColor(getResources().getColor(noAvgTextColor));
        syncAfter.setBackground(afterBg != 0 ? getResources().getDrawable(afterBg) : null);
        syncAfter.setTextColor(getResources().getColor(afterTextColor));
        syncBeforeIcon.setImageResource(beforeIcon);
        syncNoAvgIcon.setImageResource(noAvgIcon);
        syncAfterIcon.setImageResource(afterIcon);
    }

    /**
     * Same contract as setResultMarkerStyles, except that the selection icons are dimmed through
     * alpha instead of having their images replaced.
     */
    private void setMarkerStyles(int eatBefore, int
            eatBeforeTxtColor, int others, int othersTxtColor, int eatAfter, int eatAFterColor,
                                 float beforeAlpha, float othersAlpha, float afterAlpha) {
        markerBefore.setBackground(eatBefore == 0 ? null : getResources().getDrawable(eatBefore));
        markerBefore.setTextColor(getResources().getColor(eatBeforeTxtColor));
        markerOthers.setBackground(others == 0 ? null : getResources().getDrawable(others));
        markerOthers.setTextColor(getResources().getColor(othersTxtColor));
        markerAfter.setBackground(eatAfter == 0 ? null : getResources().getDrawable(eatAfter));
        markerAfter.setTextColor(getResources().getColor(eatAFterColor));
        markerBeforeIcon.setAlpha(beforeAlpha);
        markerOthersIcon.setAlpha(othersAlpha);
        markerAfterIcon.setAlpha(afterAlpha);
    }

    /**
     * Applies meterStatus to the status text, the stage, the close label and the screen wake
     * state. Statuses 3, 6 and 7 only change the text, because their stage is drawn in
     * handleProcessNotification.
     */
    private void refreshStatus(boolean showCloseButton) {
        String text = null;
        ViewUtils.setVisibility(meterStatusLayout, View.VISIBLE);
        ViewUtils.setVisibility(meterModeLayout, View.VISIBLE);
        // A status without a case, such as 0, leaves the stage and the text as they were but still
        // updates the wake state and the close label.
        switch (meterStatus) {
            // Reports the error, falls back to status 1 and recurses once to draw the insert-strip
            // stage; the outer call then finds status 1, with no text, and allows the screen to
            // turn off.
            case -1:
                showErrorMessage();
                meterStatus = 1;
                refreshStatus(true);
                break;
            case 1:
                text = getString(R.string.meter_status_insert_strip);
                showStage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,
                        View.GONE, View.GONE);
                ViewUtils.setVisibility(csModeStatusIcon, View.GONE);
                // Cancels any delayed waiting-blood swap, so it cannot override the insert-strip
                // stage.
                BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
                break;
            case 3:
                text = getString(R.string.meter_status_waiting_blood);
                break;
            case 2:
                // A strip-in notification closes any open dialog and the error dialog, clearing a
                // previous error.
                DialogUtils.dismissCurrent();
                dismissLoading();
                text = getString(R.string.meter_status_strip_in);
                showStage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE,
                        View.GONE, View.GONE);
                break;
            case 7:
                text = getString(R.string.meter_status_marker_selection);
                break;
            case 4:
                // A disconnection also cancels the delayed swap, then shows only the animated
                // waiting-connect stage with the status bars hidden.
                BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
                showStage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,
                        View.GONE, View.VISIBLE);
                ViewUtils.setVisibility(meterStatusLayout, View.GONE);
                ViewUtils.setVisibility(meterModeLayout, View.GONE);
                break;
            case 6:
                text = getString(R.string.meter_status_measure_finish);
                break;
            case 5:
                text = getString(R.string.meter_status_blood_in);
                showStage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE,
                        View.GONE, View.GONE);
                break;
        }
        // A null text, in statuses -1, 4 or an unlisted value, keeps the previous status text.
        if (!TextUtils.isEmpty(text)) {
            meterStatusText.setText(text);
        }
        // While busy, the screen stays awake and the close label is blanked; finishSync also
        // refuses to close while busy.
        if (!isBusy()) {
            allowScreenOff();
            if (showCloseButton) {
                setActionItem(0, getString(R.string.close), -1);
            }
        } else {
            keepScreenOn();
            if (showCloseButton) {
                // Only the label is blanked; the item is still clickable, but finishSync ignores
                // the click while busy.
                setActionItem(0, "", -1);
            }
        }
    }

    /**
     * Statuses 1, 4 and 6 count as idle, and every other value, including 2, 3, 5, 7 and -1,
     * counts as a measurement in progress.
     */
    private boolean isBusy() {
        return meterStatus != 4 && meterStatus != 1 && meterStatus != 6;
    }

    /**
     * Creates the dialog lazily and reuses it, only updating its title when it is already showing.
     */
    private void showErrorDialog(int titleRes) {
        if (loadingDialog == null) {
            loadingDialog = new SyncErrorDialog(getActivity());
        }
        loadingDialog.showError(titleRes);
        // Avoids calling show() again on a dialog that is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Skips the dismiss when the activity is missing or finishing.
     */
    private void dismissLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * Error codes 0 to 9 get a titled error dialog, while 10 and any other value get a plain
     * synchronise message; for example, -1 shows error_unknow and 10 shows error_title_10 as the
     * message.
     */
    private void showErrorMessage() {
        int messageRes = R.string.error_unknow;
        // -1 means no title, since valid Android resource ids are positive, which makes the
        // titleRes > 0 test below pick the message path.
        int titleRes = -1;
        switch (errorCode) {
            case 0:
                titleRes = R.string.error_title_0;
                break;
            case 1:
                titleRes = R.string.error_title_1;
                break;
            case 2:
                titleRes = R.string.error_title_2;
                break;
            case 3:
                titleRes = R.string.error_title_3;
                break;
            case 4:
                titleRes = R.string.error_title_4;
                break;
            case 5:
                titleRes = R.string.error_title_5;
                break;
            case 6:
                titleRes = R.string.error_title_6;
                break;
            case 7:
                titleRes = R.string.error_title_7;
                break;
            case 8:
                titleRes = R.string.error_title_8;
                break;
            case 9:
                titleRes = R.string.error_title_9;
                break;
            case 10:
                messageRes = R.string.error_title_10;
                break;
        }
        if (titleRes > 0) {
            showErrorDialog(titleRes);
        } else {
            DialogUtils.showSynchronizeMessage(getActivity(), messageRes);
        }
        // The error code is saved on both paths, after the dialog or the message is shown.
        MeasureErrorStorage.saveMeasureError(errorCode);
    }

    /**
     * Closes the screen only when the meter is idle. It detaches the listener, restores
     * NotificationHelper and finishes the activity, optionally opening HomeActivity first.
     */
    private void finishSync() {
        if (!isBusy()) {
            // Stops the connect animation before leaving, if it is running.
            if (scrollPointView != null && scrollPointView.getVisibility() == View.VISIBLE) {
                scrollPointView.stopScroll();
            }
            // The extra_from_bind extra is set on the HomeActivity intent.
            if (launchHome) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("extra_from_bind", true);
                startActivity(intent);
            }
            // Removes the listener here because onDestroy comes later; onDestroy's own removal
            // then governs its re-registration call.
            bleManager.removeResponseListener(this);
            NotificationHelper.getInstance().register();
            getActivity().finish();
        }
    }

    /**
     * Only VISIBLE starts the scrolling and only GONE stops it; INVISIBLE changes the view but
     * leaves the animation as it was.
     */
    private void setScrollPointVisible(int visibility) {

        // When the helper returns true, the stub is inflated and the ScrollPointView is bound;
        // inflating also makes the stage visible.
        if (ViewUtil.setViewVisibility(waitingConnectView, visibility)) {
            waitingConnectView = waitingConnectStub.inflate();
            scrollPointView = (ScrollPointView) waitingConnectView.findViewById(R.id.spv_view);
        }
        if (scrollPointView != null) {
            // scrollPointView stays null until the first inflation, so a GONE request before that
            // has nothing to stop.
            if (visibility == View.GONE) {
                scrollPointView.stopScroll();
            } else if (visibility == View.VISIBLE) {
                scrollPointView.startScroll();
            }
        }
    }

    /**
     * Plain stage with no bound child views; it is inflated on the first request the helper
     * signals.
     */
    private void setWaitingStripVisible(int visibility) {
        if (ViewUtil.setViewVisibility(waitingStripView, visibility)) {
            waitingStripView = waitingStripStub.inflate();
        }
    }

    private void setStripInVisible(int visibility) {
        if (ViewUtil.setViewVisibility(stripInView, visibility)) {
            stripInView = stripInStub.inflate();
        }
    }

    /**
     * Besides the view, inflation binds the icon and the description that updateWaitingTip fills
     * in.
     */
    private void setWaitingBloodVisible(int visibility) {
        if (ViewUtil.setViewVisibility(waitingBloodView, visibility)) {
            // The description is made scrollable because the tip text can be longer than its area.
            waitingBloodView = waitingBloodStub.inflate();
            waitingBloodIcon = (ImageView) waitingBloodView.findViewById(R.id.iv_waiting_blood);
            waitingBloodDesc = (TextView) waitingBloodView.findViewById(R.id.tv_waiting_blood_desc);
            waitingBloodDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * The F stage's text is fixed, so it is set once at inflation and never updated afterwards.
     */
    private void setWaitingBloodFVisible(int visibility) {
        if (ViewUtil.setViewVisibility(waitingBloodFView, visibility)) {
            waitingBloodFView = waitingBloodFStub.inflate();
            waitingBloodFDesc = (TextView) waitingBloodFView.findViewById(R.id.tv_waiting_blood_desc_f);
            waitingBloodFDesc.setText(Html.fromHtml(getString(R.string.sync_important_f)));
            waitingBloodFDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * Binds the three marker labels, their icons and the scrollable HTML hint that setMarkerStyles
     * relies on.
     */
    private void setSelectMarkerVisible(int visibility) {
        if (ViewUtil.setViewVisibility(selectMarkerView, visibility)) {
            selectMarkerView = selectMarkerStub.inflate();
            markerBefore = (TextView) selectMarkerView.findViewById(R.id.tv_marker_before);
            markerOthers = (TextView) selectMarkerView.findViewById(R.id.tv_marker_others);
            markerAfter = (TextView) selectMarkerView.findViewById(R.id.tv_marker_after);
            markerBeforeIcon = (ImageView) selectMarkerView.findViewById(R.id.iv_marker_before);
            markerOthersIcon = (ImageView) selectMarkerView.findViewById(R.id.iv_marker_others);
            markerAfterIcon = (ImageView) selectMarkerView.findViewById(R.id.iv_marker_after);
            selectMarkerDesc = (TextView) selectMarkerView.findViewById(R.id.tv_select_marker_desc);
            selectMarkerDesc.setText(Html.fromHtml(getString(R.string.sync_select_marker_important)));
            selectMarkerDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    private void setWaitingResultVisible(int visibility) {
        if (ViewUtil.setViewVisibility(waitingResultView, visibility)) {
            waitingResultView = waitingResultStub.inflate();
        }
    }

    /**
     * Binds every view that showResult and the colour methods write to.
     */
    private void setResultDetailVisible(int visibility) {
        if (ViewUtil.setViewVisibility(resultDetailView, visibility)) {
            resultDetailView = resultDetailStub.inflate();
            // Kept invisible right after inflation; showCsResultStyle or applyResultColors reveals
            // it once the colours are set.
            ViewUtils.setVisibility(resultDetailView, View.INVISIBLE);
            syncResultLayout = resultDetailView.findViewById(R.id.rl_sync_result);
            syncBottomLayout = resultDetailView.findViewById(R.id.tl_sync_bottom);
            recordTime = (TextView) resultDetailView.findViewById(R.id.tv_record_time);
            recordResult = (TextView) resultDetailView.findViewById(R.id.tv_record_result);
            unit = (TextView) resultDetailView.findViewById(R.id.tv_unit);
            syncBefore = (TextView) resultDetailView.findViewById(R.id.tv_sync_before);
            syncNoAvg = (TextView) resultDetailView.findViewById(R.id.tv_sync_no_avg);
            syncAfter = (TextView) resultDetailView.findViewById(R.id.tv_sync_after);
            csModeIcon = (ImageView) resultDetailView.findViewById(R.id.iv_cs_mode);
            syncBeforeIcon = (ImageView) resultDetailView.findViewById(R.id.iv_sync_before);
            syncNoAvgIcon = (ImageView) resultDetailView.findViewById(R.id.iv_sync_no_avg);
            syncAfterIcon = (ImageView) resultDetailView.findViewById(R.id.iv_sync_after);
        }
    }

    /**
     * Sends a flag command only when the BleManager reports it is not ready, with 200 as the
     * second argument.
     */
    private void checkBleConnection() {
        if (!bleManager.isReady()) {
            BleCommandUtils.sendFlagAfter(true, 200);
        }
    }

    /**
     * Back presses are always consumed, so while a measurement is busy, back does nothing at all.
     */
    @Override
    public boolean onBackPressed() {
        finishSync();
        // Returning true stops the host from handling back itself, even when finishSync did not
        // close.
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Posted by scheduleWaitingBlood; it replaces the F stage with the plain waiting-blood stage
     * using the stored flags.
     */
    @Override
    public void run() {
        showWaitingBloodResult(pendingResponse);
        // Cleared after use, so the response is not held once the stage is shown.
        pendingResponse = null;
    }
}
