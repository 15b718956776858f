package com.solrinia.heartsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.ErrorResponse;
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
 * doctor, and a user with a doctor starts the default plan, which then shows its first test point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class MissionJobTest {

    @Before
    public void signIn() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
        StandInServer.addUser("86", "13800000002", "secret", "HS0002");
        final Object[] done = new Object[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", "13800000002", "secret",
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

    @Test
    public void beginPageStartsTheDefaultPlan() throws Exception {
        String doctorId = ApiRequests.getRecommendedDoctors(20, 1).execute((java.lang.reflect.Type) null).getValue()
                .toString().replaceAll("(?s).*\"user_id\":\"([^\"]+)\".*", "$1");
        assertEquals(200, ApiRequests.postUserDoctor(UserManager.getInstance().getUserId(), doctorId)
                .execute((java.lang.reflect.Type) null).getIndex());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_doctor).performClick();
        final View root = home.getWindow().getDecorView();
        final String start = home.getString(R.string.mission_start);
        waitFor(() -> findText(root, start) != null);
        clickable(findText(root, start)).performClick();
        waitFor(() -> shown(home.findViewById(R.id.ctv_all)));
        home.findViewById(R.id.ctv_all).performClick();
        home.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the plan is posted, the custom page closes and the introduce page shows the first test
        waitFor(() -> shown(home.findViewById(R.id.tv_first_test_point))
                && ((TextView) home.findViewById(R.id.tv_first_test_point)).length() > 0);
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
