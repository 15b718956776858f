package com.solrinia.heartsquare.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.ScanActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.fragment.BuyBindFragment;
import com.solrinia.heartsquare.fragment.RecordEmptyHashtagFragment;
import com.solrinia.heartsquare.fragment.RecordSyncFragment;
import com.solrinia.heartsquare.fragment.StoreHomeFragment;
import com.solrinia.heartsquare.sync.RecordSyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.meter.MeterStandIn;

/**
 * BleManager finds the meter stand-in by its serial, connects, and a record sync reads the meter's
 * readings byte by byte through the app's parser into Records; a later sync stops at the readings
 * it already has. The first sync page reads the account's meter into the logbook and the server;
 * without a meter, the buy page leads to the store and a serial typed on the scan page finds its
 * meter, whose handshake leads to the pairing question; the meter's notifications while measuring
 * open the measuring page and lead it to the result or the error; readings the logbook's refresh
 * brings without a tag are tagged on their page and uploaded with the tag and the strip count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MeterSyncTest {

    private final List<Record> synced = new ArrayList<>();
    private final boolean[] result = new boolean[2];

    @Before
    public void emptyLogbook() throws Exception {
        Screens.clearRecords();
    }

    /** The BLE managers are static: the next test starts from no connection and no scan. */
    @After
    public void closeScreens() throws Exception {
        Screens.closeActivities();
        BleManager.getInstance().disconnect();
        BleScanner.getInstance().stopScan();
        if (System.getProperty("heartsquare.server") != null) {
            Screens.stopServer();
        }
    }

    @Test
    public void syncReadsTheMeterReadingsAsRecords() {
        Application app = bluetoothOn();
        MeterStandIn meter = new MeterStandIn("GM0001");
        // ten readings: the sync asks for the newest, then eight at once, then the last one
        for (int day = 1; day <= 10; day++) {
            meter.addReading(2016, 3, day, 7, 30, 100 + day, day % 4 + 1);
        }
        meter.switchOn();

        BleManager ble = BleManager.getInstance();
        assertTrue(ble.connectDevice(app, "GM0001"));
        idle(5);
        assertTrue(ble.isConnected());

        RecordDao dao = RecordDao.newInstance();
        sync(ble, dao);
        assertTrue(result[0] && result[1]);
        assertEquals(10, synced.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(110 - i, synced.get(i).getReading());
        }
        Calendar newest = Calendar.getInstance(BleUtils.getBeijingTimeZone());
        newest.clear();
        newest.set(2016, Calendar.MARCH, 10, 7, 30);
        assertEquals(newest.getTimeInMillis(), synced.get(0).getMeasureAt());
        assertEquals(3, synced.get(0).getMarker());

        meter.addReading(2016, 3, 11, 21, 5, 250, 1);
        sync(ble, dao);
        assertTrue(result[0] && result[1]);
        assertEquals(1, synced.size());
        assertEquals(250, synced.get(0).getReading());
        dao.release();
        ble.disconnect();
    }

    @Test
    public void firstSyncPageReadsTheBoundMeterIntoTheListAndTheServer() throws Exception {
        Screens.startServer();
        // the account's meter is on the server: login finds it and the app uses it
        Screens.signIn("13800000200", "GM0002");
        bluetoothOn();
        MeterStandIn meter = new MeterStandIn("GM0002");
        meter.addReading(2016, 3, 1, 7, 30, 101, 2);
        meter.addReading(2016, 3, 1, 12, 10, 144, 4);
        meter.switchOn();
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordSyncFragment);
        Screens.page(home).findViewById(R.id.tv_record_sync).performClick();
        View screen = home.getWindow().getDecorView();
        // 144 mg/dL in the logbook, then on the server
        Screens.waitFor(() -> Screens.findText(screen, "8.0") != null);
        Screens.waitFor(() -> ApiRequests.getEntries(false, 0, 50).execute((java.lang.reflect.Type) null).getValue()
                .toString().contains("\"value\":144"));
    }

    @Test
    public void buyPageLeadsToTheStoreAndATypedSerialToThePairingQuestion() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000201", null);
        bluetoothOn();
        new MeterStandIn("GM0003").switchOn();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof BuyBindFragment);
        // buying one leads to the store; the logbook tab comes back to this page
        Screens.page(home).findViewById(R.id.tv_buy).performClick();
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreHomeFragment);
        home.findViewById(R.id.bt_logbook).performClick();
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof BuyBindFragment);
        Screens.page(home).findViewById(R.id.tv_bind).performClick();
        Intent scan = Screens.started(home, ScanActivity.class);
        ScanActivity scanner = Screens.open(ScanActivity.class, scan);
        scanner.findViewById(R.id.tv_input).performClick();
        // the number dialog closes by its Cancel and opens again
        Dialog typing = ShadowDialog.getLatestDialog();
        Screens.tap(Screens.dialogText(scanner.getString(R.string.cancel)));
        assertFalse(typing.isShowing());
        scanner.findViewById(R.id.tv_input).performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.et_meter_sn)).setText("GM0003");
        input.findViewById(R.id.tv_submit).performClick();
        assertTrue(scanner.isFinishing());
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // the meter answers the handshake with the serial that was typed
        Screens.waitFor(() -> Screens.dialogShows("Pair your meter"));
        // pairing goes on to register the device, whose body the native SecurityUtils encrypts: it stops there
    }

    @Test
    public void meterNotificationsLeadTheMeasuringPageToTheResultOrTheError() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000202", "GM0004");
        Application app = bluetoothOn();
        MeterStandIn meter = new MeterStandIn("GM0004");
        meter.switchOn();
        Screens.bindSyncService();
        Screens.open(HomeActivity.class, null);
        // the home screen connects to the account's meter and listens to it
        Screens.waitFor(() -> BleManager.getInstance().isConnected());
        Screens.idle();
        meter.insertStrip();
        Intent[] measuring = new Intent[1];
        Screens.waitFor(() -> (measuring[0] = Screens.started(app, MoreSelectActivity.class)) != null);
        MoreSelectActivity page = Screens.open(MoreSelectActivity.class, measuring[0]);
        meter.applyBlood(2026, 12, 16, 8, 0, 120, 2);
        View screen = page.getWindow().getDecorView();
        // 120 mg/dL, told by the meter when its count-down ends
        Screens.waitFor(() -> Screens.findText(screen, "6.7") != null);
        // the next strip is refused: the page tells why; its help answers, OK closes it
        meter.insertStrip();
        meter.fail(1);
        Screens.waitFor(() -> Screens.dialogShows("Strip refused"));
        Dialog error = ShadowDialog.getLatestDialog();
        Screens.tap(error.findViewById(R.id.iv_help));
        assertEquals("help", ShadowToast.getTextOfLatestToast());
        Screens.tap(Screens.findText(error.getWindow().getDecorView(), "OK"));
        assertFalse(error.isShowing());
    }

    @Test
    public void refreshedUntaggedReadingsAreTaggedThenUploaded() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000203", "GM0005");
        bluetoothOn();
        MeterStandIn meter = new MeterStandIn("GM0005");
        meter.addReading(2016, 3, 2, 7, 30, 144, 1);
        meter.switchOn();
        RecordDao.newInstance().insertRecord(new Record(new Date(2016 - 1900, 2, 1, 7, 30), 101, Record.HASHTAG_BEFORE_MEAL));
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        View screen = home.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.findText(screen, "5.6") != null && BleManager.getInstance().isConnected());
        Screens.closeCouponTip(home);
        home.findViewById(R.id.iv_refresh).performClick();
        // the new reading has no tag: the prompt leads to the page that tags it
        Screens.waitFor(() -> Screens.dialogShows("Add tag"));
        Screens.dialogText("Add tag").performClick();
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordEmptyHashtagFragment);
        View page = Screens.page(home);
        Screens.waitFor(() -> Screens.findText(page, "8.0") != null);
        // "Done" while the reading is untagged asks first; cancel stays on the page
        Screens.tap(Screens.findText(screen, "Done"));
        Screens.waitFor(() -> Screens.dialogShows(home.getString(R.string.record_not_yet_add_hashtag)));
        assertTrue(Screens.shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(home.getDelegate().getCurrentFragment() instanceof RecordEmptyHashtagFragment);
        ((View) Screens.findText(page, "8.0").getParent()).findViewById(R.id.tv_flag).performClick();
        Intent picker = Screens.started(home, MoreSelectActivity.class);
        MoreSelectActivity tags = Screens.open(MoreSelectActivity.class, picker);
        ListView list = tags.findViewById(R.id.lv_content);
        View row = Screens.findText(list, "Before breakfast");
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(home).receiveResult(picker, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        Screens.tap(Screens.findText(screen, "Done"));
        Screens.waitFor(() -> ApiRequests.getEntries(false, 0, 50).execute((java.lang.reflect.Type) null).getValue()
                .toString().contains("\"user_meal_flag\":" + Record.HASHTAG_BEFORE_BREAKFAST));
        // the sync also tells the server how many strips the logbook used
        Screens.waitFor(() -> ApiRequests.getStripType().execute((java.lang.reflect.Type) null).getValue()
                .toString().contains("\"strip_no\":2"));
    }

    private void sync(BleManager ble, RecordDao dao) {
        result[0] = false;
        synced.clear();
        assertTrue(ble.startRecordSync(new RecordSyncTask.SyncCallback() {
            @Override
            public void onSyncFinished(boolean success, List<Record> records) {
                result[0] = true;
                result[1] = success;
                synced.addAll(records);
            }

            @Override
            public void onProgress(int total, int current) {
            }

            @Override
            public void onQueryRecord(int index) {
            }
        }, dao));
        idle(30);
    }

    private static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
