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
import com.solrinia.heartsquare.entity.ErrorResponse;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * The doctor tab opens the mission pages: a user linked to the doctor app picks the recommended
 * doctor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class MissionJobTest {

    private static int accounts = 1000;

    @Before
    public void signIn() throws Exception {
        // the host's part: Robolectric binds no service by itself, so the app's sync service is bound here
        RecordSyncService service = Robolectric.setupService(RecordSyncService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RecordSyncService.class),
                service.onBind(new Intent()));
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
        // one account per test: the preference items are static and may hold an earlier session
        String mobile = "1380000" + (++accounts);
        StandInServer.addUser("86", mobile, "secret", "HS" + mobile);
        UserManager.getInstance().saveTokens("", "", 0L);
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
        // the doctor app signs in with a ticket, which links its account to this user
        assertEquals(200, ApiRequests.postTicket().execute((java.lang.reflect.Type) null).getIndex());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("heartsquare.server");
    }

    @Test
    public void startPageBindsTheRecommendedDoctor() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_doctor).performClick();
        waitFor(() -> shown(home.findViewById(R.id.tv_start)));
        home.findViewById(R.id.tv_start).performClick();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Dr. Lin") != null && shown(home.findViewById(R.id.tv_select)));
        home.findViewById(R.id.tv_select).performClick();
        // joined; with no task yet the begin page offers to start one
        final String start = home.getString(R.string.mission_start);
        waitFor(() -> findText(root, start) != null);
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

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
