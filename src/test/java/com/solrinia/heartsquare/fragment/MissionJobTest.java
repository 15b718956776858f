package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.MissionCustomGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;
import standin.server.StandInServer;

/**
 * Missions, doctors and the forum: the doctor tab opens the mission pages, where a user linked to
 * the doctor app picks the recommended doctor and starts a plan; the push router opens the forum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MissionJobTest {

    private static int accounts = 1000;
    private String mobile;

    @Before
    public void signIn() throws Exception {
        // frames come as the clock moves, else the guide's endless animation never lets the looper idle
        ShadowChoreographer.setPaused(true);
        Screens.bindSyncService();
        Screens.startServer();
        // one account per test: the preference items are static and may hold an earlier session
        mobile = "1380000" + (++accounts);
        Screens.signIn(mobile, "HS" + mobile);
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    @Test
    public void startPageBindsTheRecommendedDoctorAndStartsACustomPlan() throws Exception {
        // the doctor app signs in with a ticket, which links its account to this user
        assertEquals(200, ApiRequests.postTicket().execute((java.lang.reflect.Type) null).getIndex());
        HomeActivity home = tapStart();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Dr. Lin") != null && shown(home.findViewById(R.id.tv_select)));
        home.findViewById(R.id.tv_select).performClick();
        // joined; with no task yet the begin page offers to start one
        final String start = home.getString(R.string.mission_start);
        waitFor(() -> findText(root, start) != null);

        clickable(findText(root, start)).performClick();
        makePlan(home);
        // the plan is posted, the custom page closes and the introduce page shows the first test
        waitFor(() -> shown(home.findViewById(R.id.tv_first_test_point))
                && ((TextView) home.findViewById(R.id.tv_first_test_point)).length() > 0);
        // the plan lasts to its last planned day
        Task task = ValueCaches.getTask().get();
        assertEquals(4 * 24 * 3600_000_000L, task.getEndedAt() - task.getStartedAt());
        // readings on the plan's day 2 (the stand-in counts a task's days from its start), at 07:00 and 13:30
        long dayTwo = task.getStartedAt() / 1000 + 24 * 3600_000L;
        Date morning = at(dayTwo, 7, 0);
        Date afternoon = at(dayTwo, 13, 30);
        assertEquals(200, ApiRequests.postRecords("HS" + mobile, Arrays.asList(
                new Record(morning, 100, Record.HASHTAG_BEFORE_BREAKFAST), new Record(afternoon, 150, Record.HASHTAG_AFTER_LUNCH)))
                .execute((java.lang.reflect.Type) null).getIndex());
        // the task list, from the introduce page's "View tasks", shows the plan's week, a tab a day
        TextView look = home.findViewById(R.id.tv_look_tasks);
        assertEquals(home.getString(R.string.text_look_tasks), look.getText().toString());
        Screens.tap(look);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionTaskListFragment2
                && ((ViewGroup) Screens.page(home).findViewById(R.id.ll_date)).getChildCount() == 7);
        // days 2 and 4 are marked (a dot; the first tab is the selected one) and list their tests, the eight channels
        // that the plan flags (4080)
        View list = Screens.page(home);
        ViewGroup tabs = list.findViewById(R.id.ll_date);
        for (int i = 1; i < 7; i++) {
            assertEquals(i == 1 || i == 3, tabs.getChildAt(i).findViewById(R.id.iv_bigPoint).getBackground() != null);
        }
        for (int day : new int[] {2, 4}) {
            Screens.tap(tabs.getChildAt(day - 1));
            ViewGroup tests = (ViewGroup) ((ViewGroup) list.findViewById(R.id.ll_test)).getChildAt(0);
            assertEquals(8, tests.getChildCount());
            // the chosen day's date reads on its red disc, a marked day's on its grey one
            for (int i = 0; i < 7; i++) {
                View disc = tabs.getChildAt(i).findViewById(R.id.iv_bigPoint);
                TextView date = tabs.getChildAt(i).findViewById(R.id.tv_date);
                android.graphics.Rect onDisc = new android.graphics.Rect(), seen = new android.graphics.Rect();
                assertTrue(i != day - 1 || disc.getBackground() != null);
                if (disc.getBackground() != null) {
                    assertTrue(disc.getGlobalVisibleRect(onDisc) && date.getGlobalVisibleRect(seen) && onDisc.contains(seen)
                            && Screens.whole(date));
                    assertTrue(Screens.contrast(date.getCurrentTextColor(), Screens.centreColour(disc.getBackground())) >= 4.5f);
                }
            }
            // each test's word, in the channels' order, is read whole once scrolled to
            for (int i = 0; i < 8; i++) {
                TextView word = findText(tests.getChildAt(i), GlucoseUtils.getHashtagText(BitUtils.CHANNEL_BITS[i]));
                Screens.scrollTo(word);
                assertTrue(Screens.whole(word));
            }
            if (day == 2) {
                // its readings' times on the 24-hour clock
                for (Date reading : new Date[] {morning, afternoon}) {
                    assertNotNull(findText(tests, new SimpleDateFormat("MM/dd HH:mm").format(reading)));
                }
            }
        }
    }

    /**
     * Without a doctor-app account the start page's word opens the bind page, whose Bind (the app not installed)
     * opens the doctor-app page; the user signs up there and comes back: the begin page takes its place, and the
     * plan made there brings the introduce page.
     */
    @Test
    public void doctorAppSignUpLeadsToTheBeginPageAndAPlan() throws Exception {
        HomeActivity home = tapStart();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionBindHsDoctorFragment
                && shown(home.findViewById(R.id.tv_bind)));
        Screens.tap(home.findViewById(R.id.tv_bind));
        waitFor(() -> shown(home.findViewById(R.id.tv_download)));
        // the doctor app signs up with a ticket (the host's part); back in this app the page finds no task
        assertEquals(200, ApiRequests.postTicket().execute((java.lang.reflect.Type) null).getIndex());
        Screens.leaveAndReturn(home);
        final View root = home.getWindow().getDecorView();
        final String start = home.getString(R.string.mission_start);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionBeginFragment && findText(root, start) != null);
        Screens.tap(findText(root, start));
        makePlan(home);
        // the introduce page takes the begin page's place, under a title bar of its own
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionIntroduceFragment
                && shown(home.findViewById(R.id.tv_first_test_point)));
        TextView title = home.findViewById(R.id.tv_title_center);
        assertTrue(shown(title) && home.getString(R.string.mission_blood).equals(title.getText().toString()));
    }

    /** The first time at or after {@code from} (ms) that the clock reads {@code hour}:{@code minute}. */
    private static Date at(long from, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(from);
        while (time.get(Calendar.HOUR_OF_DAY) != hour || time.get(Calendar.MINUTE) != minute) {
            time.add(Calendar.MINUTE, 1);
        }
        return time.getTime();
    }

    /** Opens the home screen's doctor tab, whose start page's word checks the doctor-app account. */
    private static HomeActivity tapStart() throws Exception {
        HomeActivity home = Screens.open(HomeActivity.class, null);
        // the first sync's loading dialog keeps taps off the tabs until it is done
        waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
        Screens.closeCouponTip(home);
        Screens.tap(home.findViewById(R.id.bt_doctor));
        waitFor(() -> shown(home.findViewById(R.id.tv_start)));
        Screens.tap(home.findViewById(R.id.tv_start));
        return home;
    }

    /** Closes the custom page's guide and submits a plan of days 2 and 4. */
    private static void makePlan(HomeActivity home) throws Exception {
        // the custom page opens with its guide (an endless animation), which the user closes
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MissionCustomGuideDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_konw));
        submitPlan(home);
    }

    /** Submits a plan of days 2 and 4 on the custom page, its guide closed (it shows once). */
    static void submitPlan(HomeActivity home) throws Exception {
        waitFor(() -> shown(home.findViewById(R.id.formMissionView)));
        // the plan is dated from the server's clock: the page loads it before the user submits
        java.lang.reflect.Field settings = MissionCustomFragment.class.getDeclaredField("storeSettings");
        settings.setAccessible(true);
        waitFor(() -> settings.get(home.getDelegate().getCurrentFragment()) != null);
        // the grid starts with days 1 to 3; tapping a row's date turns the row off or on: days 2 and 4 are left
        for (int row : new int[] {0, 2, 3}) {
            tapRowDate(home.findViewById(R.id.formMissionView), row);
        }
        Screens.tap(home.findViewById(R.id.tv_submit));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    /** A reply to the user's topic comes as a push; it opens the forum notifications, then the topic. */
    @Test
    public void forumPushOpensTheReplyAndTheUserAnswers() throws Exception {
        StandInServer.addRow("posts", "{\"id\":7001,\"user_id\":\"" + UserManager.getInstance().getUserId()
                + "\",\"title\":\"Strips in the cold\",\"content\":\"Where do you keep them?\",\"reply_count\":0,"
                + "\"flags\":0,\"created_at\":1700000000000,\"reply_updated_at\":1700000000000}");
        Screens.signIn("13900000013", null);
        assertEquals(200, ApiRequests.postForumReply(7001, "Keep them dry", 0).execute(ErrorResponse.class).getIndex());
        assertEquals(200, Screens.login(mobile, "secret"));

        Bundle push = new Bundle();
        push.putString(JPushInterface.EXTRA_EXTRA, "{\"tp\":7}");
        JPushUtils.openPushActivity(RuntimeEnvironment.getApplication(), push);
        HomeActivity home = Screens.open(HomeActivity.class, Screens.started(RuntimeEnvironment.getApplication(),
                HomeActivity.class));
        final View root = home.getWindow().getDecorView();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof BBSNotificationFragment
                && findText(root, "Keep them dry") != null);
        clickable(findText(root, "Keep them dry")).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof BBSDetailFragment
                && findText(root, "Strips in the cold") != null && findText(root, "Keep them dry") != null);
        Screens.type(home, R.id.et_reply, "In a drawer");
        home.findViewById(R.id.tv_send).performClick();
        waitFor(() -> findText(root, "In a drawer") != null);

        home.findViewById(R.id.tv_right_more).performClick();
        choose(home.getString(R.string.report));
        choose(home.getString(R.string.report_others));
        waitFor(() -> home.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the date of row {@code row} (of 7) of the plan grid. */
    private static void tapRowDate(View grid, int row) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, grid.getHeight() / 7f * (row + 0.5f), 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps the row of the latest dialog's option list that reads {@code option}. */
    private static void choose(String option) throws Exception {
        waitFor(() -> Screens.dialogText(option) != null);
        View row = Screens.dialogText(option);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
