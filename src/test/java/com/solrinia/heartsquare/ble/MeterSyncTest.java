package com.solrinia.heartsquare.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.sync.RecordSyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.meter.MeterStandIn;

/**
 * BleManager finds the meter stand-in by its serial, connects, and a record sync reads the meter's
 * readings byte by byte through the app's parser into Records; a later sync stops at the readings
 * it already has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class MeterSyncTest {

    private final List<Record> synced = new ArrayList<>();
    private final boolean[] result = new boolean[2];

    @Test
    public void syncReadsTheMeterReadingsAsRecords() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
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

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
