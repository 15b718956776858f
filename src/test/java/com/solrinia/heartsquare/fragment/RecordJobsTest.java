package com.solrinia.heartsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.service.RecordSyncService;
import com.solrinia.heartsquare.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * The logbook against the server stand-in: the server sync pulls and uploads records, the list and
 * the chart show them, the detail page saves a memo that the sync uploads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class RecordJobsTest {

    private static final long HOUR = 3600_000L;

    private static int users;

    @Before
    public void signIn() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
        String mobile = "1380000010" + users++;
        StandInServer.addUser("86", mobile, "secret", "HS0010");
        final Object[] done = new Object[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", mobile, "secret",
                new UserManager.UserCallback() {
                    @Override
                    public void onResult(int code, ErrorResponse error) {
                        done[0] = code;
                    }

                    @Override
                    public void onCode(int code) {
                    }
                });
        waitFor(() -> done[0] != null);
        assertEquals(200, done[0]);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("heartsquare.server");
    }

    @Test
    public void logbookSyncPullsAndUploadsRecords() throws Exception {
        long now = System.currentTimeMillis();
        Record remote = new Record(new Date(now - 2 * HOUR), 110, Record.HASHTAG_DEFAULT);
        assertEquals(200, ApiRequests.postRecords("HS0010", Collections.singletonList(remote))
                .execute((java.lang.reflect.Type) null).getIndex());
        RecordDao dao = RecordDao.newInstance();
        dao.insertRecord(new Record(new Date(now - HOUR), 95, Record.HASHTAG_DEFAULT));
        bindSyncService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> dao.countRecords() == 2 && dao.getUnsynced().isEmpty());
        String entries = ApiRequests.getEntries(false, 0, 50).execute((java.lang.reflect.Type) null).getValue().toString();
        assertTrue(entries, entries.contains("\"value\":95"));
    }

    /** The host's part: Robolectric binds no service by itself, so the sync service is created here. */
    private static void bindSyncService() {
        RecordSyncService service = Robolectric.setupService(RecordSyncService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RecordSyncService.class),
                service.onBind(new Intent()));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
