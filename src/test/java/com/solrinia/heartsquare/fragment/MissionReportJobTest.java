package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.seenWhole;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.waitFor;
import static com.solrinia.heartsquare.Screens.whole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.SplashActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.HealthProfile;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.DiabetesType;
import com.solrinia.heartsquare.enums.Gender;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.receiver.JPushReceiver;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.CongratulateDialog;
import com.solrinia.heartsquare.view.FirstTaskReportDialog;
import com.solrinia.heartsquare.view.FormMissionView;
import com.solrinia.heartsquare.view.MissionCustomGuideDialog;
import com.solrinia.heartsquare.view.TestAgainDialog;
import com.solrinia.heartsquare.view.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.server.StandInServer;

/**
 * A first task under way: the synced reading brings up the task dialog, which opens the progress
 * page; the task is finished, the report waited for and read. And a meter bought: its delivery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
public class MissionReportJobTest {

    private static final long DAY = 24L * 3600 * 1000;
    private static int accounts = 2000;
    private String mobile;
    private String userId;

    @Before
    public void signIn() throws Exception {
        // the native graphics take their JNI class references on the test's thread (see RecordMediaJobTest)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // frames come as the clock moves, else the pages' endless animations never let the looper idle
        ShadowChoreographer.setPaused(true);
        Screens.startServer();
        mobile = "1380000" + (++accounts);
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    @Test
    public void syncedReadingLeadsThroughTheTaskToItsReports() throws Exception {
        Screens.signIn(mobile, "HS" + mobile);
        userId = UserManager.getInstance().getUserId();
        assertEquals(200, ApiRequests.postTicket().execute((java.lang.reflect.Type) null).getIndex());
        StandInServer.addRow("my_yd_doctor:" + userId, "{\"user_id\":\"77\",\"full_name\":\"Dr. Lin\","
                + "\"title\":\"Chief physician\",\"hospital\":\"City Hospital\",\"doctor_code\":\"D100\",\"checked\":true}");
        // a first three-day plan of one fasting test a day (channel 4, before breakfast), ended half a day ago, with
        // readings on its first day
        long now = System.currentTimeMillis(), start = now - 3 * DAY - DAY / 2;
        String items = "[{\"day\":1,\"flags\":16},{\"day\":2,\"flags\":16},{\"day\":3,\"flags\":16}]";
        StandInServer.addRow("templates", "{\"id\":\"9101\",\"status\":\"active\",\"days\":3,\"items\":" + items + "}");
        StandInServer.addRow("tasks:" + userId, "{\"id\":\"9102\",\"user_id\":\"" + userId + "\",\"task_template_id\":"
                + "\"9101\",\"task_type\":\"first\",\"status\":\"pending\",\"created_at\":" + start * 1000
                + ",\"updated_at\":" + start * 1000 + ",\"started_at\":" + start * 1000 + ",\"ended_at\":"
                + (start + 3 * DAY) * 1000 + ",\"auto\":false}");
        StandInServer.addRow("task_items", "{\"id\":\"9102\",\"items\":" + items + "}");
        assertEquals(200, ApiRequests.postRecords("HS" + mobile, Arrays.asList(
                new Record(new Date(start + DAY / 2), 95, Record.HASHTAG_DEFAULT),
                new Record(new Date(start + DAY / 2 + 3600_000L), 90, Record.HASHTAG_BEFORE_BREAKFAST),
                new Record(new Date(start + DAY / 2 + 7200_000L), 126, Record.HASHTAG_BEFORE_LUNCH),
                new Record(new Date(start + DAY / 2 + 10800_000L), 180, Record.HASHTAG_AFTER_DINNER),
                new Record(new Date(start + DAY / 2 + 14400_000L), 60, Record.HASHTAG_NIGHT),
                new Record(new Date(start + DAY / 2 + 18000_000L), 250, Record.HASHTAG_SLEEPING)))
                .execute((java.lang.reflect.Type) null).getIndex());
        Screens.clearRecords();
        RecordDao.newInstance().insertRecord(new Record(new Date(now - 3600_000L), 110, Record.HASHTAG_DEFAULT));
        SyncPrefs.hadShowFinishFirstTaskDialog.set(false);

        // the sync pulls the task's reading: SyncTaskLoader shows it in TaskEntriesDialog
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        final View root = home.getWindow().getDecorView();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaskEntriesDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(Screens.dialogText(home.getString(R.string.confirm)));
        // the mission tab: the pending task's progress page; short of data, a non-member is offered a day more
        waitFor(() -> shown(home.findViewById(R.id.tv_look_tasks)) && ((TextView) home
                .findViewById(R.id.tv_look_tasks)).getText().toString().equals(home.getString(R.string.mission_send_to_doctor)));
        // each of its three days shows whole, its word and its test's tick on one line; the doctor's name whole
        readDays(home, 3, 1);
        assertTrue(!shown(home.findViewById(R.id.tv_look_tasks_wait)));
        home.findViewById(R.id.tv_look_tasks).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestAgainDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Untest).performClick();
        // finished: with no report yet the waiting page shows
        final String waiting = home.getString(R.string.mission_wait_report);
        waitFor(() -> findText(root, waiting) != null);
        readDays(home, 3, 1);
        // its button reads "View tasks" and opens the task list (once the coupon tip over the home screen is closed)
        Screens.closeCouponTip(home);
        TextView look = home.findViewById(R.id.tv_look_tasks_wait);
        Screens.scrollTo(look);
        assertTrue(whole(look) && look.getText().toString().equals(home.getString(R.string.text_look_tasks)));
        final List<Fragment> listPages = resumedPages(home);
        final Fragment waitingPage = tabPage(home);
        Screens.tap(look);
        waitFor(() -> !listPages.isEmpty() && listPages.get(listPages.size() - 1) instanceof MissionTaskListFragment2);
        backToTab(home, waitingPage, waiting); // a push heard during the tab's load is lost

        // the doctor's report arrives as a push (type 25); the first report page shows the comment. The doctor last seen
        // was another, so this reload says that the doctor changed, and the later ones do not
        SyncPrefs.lastedYdDoctorId.set("D099");
        StandInServer.addRow("reports:" + userId, "{\"id\":\"9103\",\"rate\":0.5,\"status\":\"finished\",\"created_at\":"
                + now * 1000 + ",\"updated_at\":" + now * 1000 + ",\"task_id\":\"9102\",\"creator_id\":\"77\","
                + "\"task_comment\":\"Keep the fasting tests\",\"rediagnosis_comment\":\"\",\"rediagnosis\":true}");
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tp\":25}");
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        waitFor(() -> findText(root, "Keep the fasting tests") != null);
        // scrolled by finger: its rings, counts, plan grid, doctor and tips; "New" opens the custom plan page
        readReport(home.findViewById(R.id.fragment_child_content), true);
        final Fragment firstReport = tabPage(home);
        Screens.tap(home.findViewById(R.id.tv_new));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MissionCustomGuideDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_konw));
        assertTrue(home.getDelegate().getCurrentFragment() instanceof MissionCustomFragment);
        backToTab(home, firstReport, "Keep the fasting tests");
        // "Return" (a rediagnosis report; the doctor app not installed) opens the doctor-app page, which finds the
        // linked account and gives its place to the plan page (back before that, the plan page would cover the report)
        final List<Fragment> shownPages = resumedPages(home);
        final Fragment reportPage = tabPage(home);
        Screens.scrollTo(home.findViewById(R.id.tv_return));
        Screens.tap(home.findViewById(R.id.tv_return));
        waitFor(() -> shownPages.size() > 1 && shownPages.get(0) instanceof MissionBuyBindFragment
                && home.getDelegate().getCurrentFragment() instanceof MissionFirstTaskPlanFragment);
        backToTab(home, reportPage, "Keep the fasting tests");
        String change = home.getString(R.string.mission_doctor_change_tips, "Dr. Lin");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(toast -> toast.getView() != null && toast.getView().findViewById(R.id.tv_message) != null
                        && change.equals(((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString()))
                .count());

        // the title's report item lists the reports; the finished one opens its detail
        final String rate = home.getString(R.string.mission_boold_rate, 50);
        openPastReport(home, rate);
        // its bars average the readings by meal marker: before breakfast, before a meal, after a meal
        View report = Screens.page(home);
        int[] bars = {R.id.beforeBreakfastTotalHorizontalView, R.id.beforMealTotalHorizontalView, R.id.afterMealTotalHorizontalView};
        float[] averages = {90, (90 + 126) / 2f, 180};
        for (int i = 0; i < bars.length; i++) {
            TextView value = report.findViewById(bars[i]).findViewById(R.id.tv_value);
            assertEquals(GlucoseUtils.formatGlucose(averages[i]), value.getText().toString());
        }
        readReport(report, false);
        // its "New" opens the custom plan page (its guide was closed once); back from it without a plan, the introduce
        // page takes the report's place
        Screens.tap(report.findViewById(R.id.tv_new));
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionCustomFragment);
        home.onBackPressed();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionIntroduceFragment
                && shown(home.findViewById(R.id.tv_first_test_point)));
        // a later start, the profile complete, tells of the first task's report a user was not yet told of (the doctor
        // tab told this one: its flag is cleared); Confirm opens the doctor tab
        UserManager.getInstance().setUser((UserInfo) ApiRequests.putHealthProfile(new HealthProfile(Gender.MALE.getValue(),
                "1980-01-01", DiabetesType.TTwo.getValue(), "2010", 170, 70, "不使用", HealthProfile.INSULINE_NO))
                .execute(UserInfo.class).getValue());
        SyncPrefs.hadRemindDoctorReport.set(false);
        HomeActivity again = Screens.open(HomeActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstTaskReportDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(Screens.dialogText(again.getString(R.string.confirm)));
        // the doctor tab has loaded its page (before the test ends: its late commit would meet a stopped page)
        waitFor(() -> again.getDelegate().getCurrentFragment() instanceof MissionHomeFragment
                && ((android.view.ViewGroup) again.findViewById(R.id.fragment_child_content)).getChildCount() > 0);
        // the past report's "New" again, with a plan made: the introduce page follows it
        openPastReport(again, rate);
        Screens.scrollTo(Screens.page(again).findViewById(R.id.tv_new));
        Screens.tap(Screens.page(again).findViewById(R.id.tv_new));
        MissionJobTest.submitPlan(again);
        waitFor(() -> again.getDelegate().getCurrentFragment() instanceof MissionIntroduceFragment
                && shown(again.findViewById(R.id.tv_first_test_point)));

        // a second task, of a Gold member, five days of eight tests begun two days ago: signed in anew (the app's caches
        // start empty), the doctor tab offers to finish it
        StandInServer.setMembership(userId, "{\"id\":1,\"name\":\"Gold\",\"level\":2,\"description\":\"Gold member\","
                + "\"sos\":" + (now - 30 * DAY) * 1000 + ",\"eos\":" + (now + 300 * DAY) * 1000 + "}");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long second = midnight.getTimeInMillis() - 2 * DAY;
        StandInServer.addRow("tasks:" + userId, "{\"id\":\"9104\",\"user_id\":\"" + userId + "\",\"task_template_id\":"
                + "\"9105\",\"task_type\":\"others\",\"status\":\"pending\",\"created_at\":" + second * 1000
                + ",\"updated_at\":" + second * 1000 + ",\"started_at\":" + second * 1000 + ",\"ended_at\":"
                + (second + 5 * DAY) * 1000 + ",\"auto\":false}");
        String eight = "[{\"day\":1,\"flags\":4080},{\"day\":2,\"flags\":4080},{\"day\":3,\"flags\":4080},"
                + "{\"day\":4,\"flags\":4080},{\"day\":5,\"flags\":4080}]";
        StandInServer.addRow("templates", "{\"id\":\"9105\",\"status\":\"custom\",\"days\":5,\"items\":" + eight + "}");
        // done so far: all of day 1, four tests of day 2
        StandInServer.addRow("task_items", "{\"id\":\"9104\",\"items\":[{\"day\":1,\"flags\":4080},"
                + "{\"day\":2,\"flags\":240},{\"day\":3,\"flags\":0},{\"day\":4,\"flags\":0},{\"day\":5,\"flags\":0}]}");
        assertEquals(200, Screens.login(mobile, "secret"));
        HomeActivity member = Screens.open(HomeActivity.class, null);
        // the pages shown, in turn (the mission tab's pages are not the navigator's current fragment)
        final List<Fragment> pages = resumedPages(member);
        // the first sync's loading dialog keeps taps off the tabs until it is done
        waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
        Screens.tap(member.findViewById(R.id.bt_doctor));
        final String finish = member.getString(R.string.mission_finish_this_task);
        waitFor(() -> findText(member.findViewById(R.id.fragment_child_content), finish) != null);
        // the progress page: the three days so far, each with its eight ticks, and the next test point whole
        readDays(member, 3, 8);
        for (int id : new int[] {R.id.tv_test_point, R.id.tv_test_point_status}) {
            Screens.scrollTo(member.findViewById(id));
            assertTrue(whole((TextView) member.findViewById(id)));
        }
        Screens.scrollTo(findText(member.findViewById(R.id.fragment_child_content), finish));
        Screens.tap(findText(member.findViewById(R.id.fragment_child_content), finish));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(Screens.dialogText(member.getString(R.string.confirm)));
        // finished: the member is congratulated; the dialog's word (the doctor app not installed) opens the doctor-app
        // page, which finds the linked account and the task and gives its place to the plan page
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CongratulateDialog && ShadowDialog.getLatestDialog().isShowing());
        final View congratulation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(congratulation, member.getString(R.string.text_congratulate_gain)) != null);
        assertTrue(shown(congratulation.findViewById(R.id.iv_close)));
        Screens.tap(findText(congratulation, member.getString(R.string.text_to_look)));
        final String plan = member.getString(R.string.text_doctor_had_made_blood_task);
        waitFor(() -> !pages.isEmpty() && pages.get(pages.size() - 1) instanceof MissionFirstTaskPlanFragment
                && findText(pages.get(pages.size() - 1).getView(), plan) != null);
        // the plan page took the doctor-app page's place (removed, not kept below it): Back would not return to a page
        // that moves on again
        Fragment bind = pages.get(pages.size() - 2);
        assertTrue(bind instanceof MissionBuyBindFragment && !bind.isAdded() && !bind.isDetached());

        // signed in anew, the doctor tab shows the latest report; its "New" opens the next task's page, whose start
        // brings the introduce page into the tab
        assertEquals(200, Screens.login(mobile, "secret"));
        HomeActivity later = Screens.open(HomeActivity.class, null);
        waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
        Screens.tap(later.findViewById(R.id.bt_doctor));
        final View tab = later.findViewById(R.id.fragment_child_content);
        waitFor(() -> findText(tab, "Keep the fasting tests") != null);
        readReport(tab, true);
        Screens.tap(tab.findViewById(R.id.tv_new));
        waitFor(() -> later.getDelegate().getCurrentFragment() instanceof MissionViewFragment && shown(later.findViewById(R.id.tv_start)));
        Screens.tap(later.findViewById(R.id.tv_start));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(Screens.dialogText(later.getString(R.string.confirm)));
        waitFor(() -> later.getDelegate().getCurrentFragment() instanceof MissionHomeFragment
                && shown(later.findViewById(R.id.fragment_child_content).findViewById(R.id.tv_first_test_point)));
        // the report page hands the introduce page on 200 ms after the result: before the test ends, or that late commit
        // would meet a stopped page
        for (int i = 0; i < 5; i++) {
            Screens.idle();
        }
    }

    /** The pages that {@code home} shows from now on, in turn. */
    private static List<Fragment> resumedPages(HomeActivity home) {
        final List<Fragment> pages = new ArrayList<>();
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment page) {
                pages.add(page);
            }
        }, false);
        return pages;
    }

    /**
     * The page in the mission tab's frame, or null while another page is on top of the tab; each load of the tab puts
     * a new one there.
     */
    private static Fragment tabPage(HomeActivity home) {
        Object tab = home.getDelegate().getCurrentFragment();
        return tab instanceof MissionHomeFragment
                ? ((Fragment) tab).getChildFragmentManager().findFragmentById(R.id.fragment_child_content) : null;
    }

    /**
     * Goes back to the mission tab, which loads anew and puts a new page in place of the one it showed ({@code left});
     * waits for that new page to show {@code text}.
     */
    private static void backToTab(HomeActivity home, Fragment left, String text) throws Exception {
        home.onBackPressed();
        waitFor(() -> tabPage(home) != null && tabPage(home) != left && findText(home.getWindow().getDecorView(), text) != null);
    }

    /** Opens the report list from the title bar's report item, then the finished report that reads {@code rate}. */
    private static void openPastReport(HomeActivity home, String rate) throws Exception {
        final View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tv_title_left).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof BloodReportListFragment && findText(root, rate) != null);
        clickable(findText(root, rate)).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionLastedRecordFragment
                && findText(Screens.page(home), "Keep the fasting tests") != null);
    }

    /**
     * Scrolls the report page to its bars, each read whole with its word, the all-readings one filled in a colour; its
     * rings and counts, which fill in once seen (one low, four normal and one high reading, six tests on one day, two out
     * of range), each count with its word and unit; its plan grid, which draws day 1's before-breakfast reading (in
     * range) in its cell and takes no tick from a finger; where it shows them, the doctor with his title and the tips;
     * "New", which ends on the screen; and "Return", shown there (a rediagnosis report) and never on a past report.
     */
    private static void readReport(View page, boolean doctor) throws Exception {
        int[] bars = {R.id.beforeBreakfastTotalHorizontalView, R.id.beforMealTotalHorizontalView,
                R.id.afterMealTotalHorizontalView, R.id.totalTotalHorizontalView};
        int[] barWords = {R.string.hashtag_before_breakfast, R.string.hashtag_before_meal, R.string.hashtag_after_meal,
                R.string.text_all_test};
        for (int i = 0; i < bars.length; i++) {
            readWord(page.findViewById(bars[i]), R.id.tv_title, page.getResources().getString(barWords[i]));
        }
        View fill = page.findViewById(R.id.totalTotalHorizontalView).findViewById(R.id.horizontalBarView);
        waitFor(() -> {
            Bitmap bar = Screens.drawn(fill); // a step of its fill a frame
            int colour = bar.getPixel(bar.getHeight() * 2, bar.getHeight() / 2);
            return Color.alpha(colour) == 255 && colour != Color.parseColor("#F3F3F3"); // not its track alone
        });
        int[] ids = {R.id.bloodLowRingView, R.id.bloodNormalRingView, R.id.bloodHighRingView, R.id.countTaskTotalView,
                R.id.dayTaskTotalView, R.id.dangerTaskTotalView};
        String[] values = {"1", "4", "1", "6", "1", "2"};
        for (int i = 0; i < ids.length; i++) {
            TextView value = page.findViewById(ids[i]).findViewById(R.id.tv_value);
            Screens.scrollTo(value);
            final String expected = values[i];
            waitFor(() -> expected.equals(value.getText().toString()));
            assertTrue(whole(value));
        }
        int[][] countWords = {{R.string.text_total_test, R.string.text_times}, {R.string.text_test_days, R.string.text_day},
                {R.string.text_danger_boold, R.string.text_times}};
        for (int i = 0; i < countWords.length; i++) {
            readWord(page.findViewById(ids[3 + i]), R.id.tv_title, page.getResources().getString(countWords[i][0]));
            readWord(page.findViewById(ids[3 + i]), R.id.tv_unit, page.getResources().getString(countWords[i][1]));
        }
        FormMissionView grid = page.findViewById(R.id.formMissionView);
        Screens.scrollTo(grid);
        assertTrue(seenWhole(grid));
        Bitmap drawn = Screens.drawn(grid);
        int cell = grid.getWidth() / 9, row = grid.getHeight() / 3, level = GlucoseUtils.GlucoseColorLevel.GRE.getValue();
        int inked = 0;
        for (int x = cell; x < 2 * cell; x++) {
            for (int y = 0; y < row; y++) {
                int colour = drawn.getPixel(x, y);
                inked += Math.abs(Color.red(colour) - Color.red(level)) + Math.abs(Color.green(colour) - Color.green(level))
                        + Math.abs(Color.blue(colour) - Color.blue(level)) < 24 ? 1 : 0;
            }
        }
        assertTrue(inked > 0);
        Screens.touch(grid, cell * 2.5f, row / 2f, 0, 0);
        assertEquals(0, grid.getCellValue()[0][1]);
        if (doctor) {
            readWord(page.findViewById(R.id.layout_doctor), R.id.tv_title, "Chief physician");
        }
        for (int id : doctor ? new int[] {R.id.tv_name, R.id.tv_tips, R.id.tv_new} : new int[] {R.id.tv_new}) {
            Screens.scrollTo(page.findViewById(id));
            assertTrue(whole((TextView) page.findViewById(id)));
        }
        assertEquals(doctor, shown(page.findViewById(R.id.tv_return)));
    }

    /** Scrolls to the text view {@code id} under {@code parent}, which reads {@code word} whole. */
    private static void readWord(View parent, int id, String word) {
        TextView text = parent.findViewById(id);
        Screens.scrollTo(text);
        assertEquals(word, text.getText().toString());
        assertTrue(word, whole(text));
    }

    /**
     * The progress page's days so far, each read whole when scrolled to: its word ("Today" for today) and
     * {@code ticks} ticks on its line; and the doctor's name.
     */
    private static void readDays(HomeActivity home, int days, int ticks) throws Exception {
        ViewGroup progress = home.findViewById(R.id.ll_progress);
        waitFor(() -> progress.getChildCount() == days);
        String[] words = home.getResources().getStringArray(R.array.num_days);
        for (int i = 0; i < days; i++) {
            View day = progress.getChildAt(i);
            TextView word = day.findViewById(R.id.tv_date);
            ViewGroup group = day.findViewById(R.id.ll_imgGroup);
            Screens.scrollTo(day);
            assertTrue(whole(word) && word.getLineCount() == 1 && (word.getText().toString().equals(words[i])
                    || word.getText().toString().equals(home.getString(R.string.NowDay))));
            assertEquals(ticks, group.getChildCount());
            for (int t = 0; t < ticks; t++) {
                assertTrue(seenWhole(group.getChildAt(t)));
            }
        }
        Screens.scrollTo(home.findViewById(R.id.tv_name));
        assertTrue(whole((TextView) home.findViewById(R.id.tv_name)));
    }

    @Test
    public void boughtMeterShowsItsDelivery() throws Exception {
        Screens.signIn(mobile, null);
        userId = UserManager.getInstance().getUserId();
        // the meter order has shipped; the next start finds it and the record tab follows the delivery
        StandInServer.addRow("orders:" + userId, "{\"id\":\"9201\",\"status\":2,\"sub_status\":1,\"kind\":\"normal\","
                + "\"total\":199,\"created_at\":" + System.currentTimeMillis() + ",\"updated_at\":"
                + System.currentTimeMillis() + ",\"products\":[],\"detail\":{\"full_name\":\"Ann\",\"city\":"
                + "\"Riverside\",\"ship_no\":\"SF1001\",\"shipper\":\"Swift Post\"}}");
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        waitFor(() -> UserManager.getInstance().isInitialized());
        // past the boot ad's countdown the splash starts the home screen
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Screens.started(splash, HomeActivity.class)) != null);
        HomeActivity tracked = Screens.open(HomeActivity.class, next[0]);
        waitFor(() -> tracked.getDelegate().getCurrentFragment() instanceof MissionMeterTrackFragment
                && ((ViewGroup) tracked.findViewById(R.id.ll_track)).getChildCount() == 1);
        TextView route = tracked.findViewById(R.id.ll_track).findViewById(R.id.tv_desc);
        assertTrue(route.getText().toString(), route.getText().toString().endsWith("Sent by Swift Post"));
        // the routes read one below the other and Bind my meter is reached and tapped; received, the order has a second
        // route, on the page that the mission tab opens
        for (int routes = 1; routes <= 2; routes++) {
            StoreAfterSaleJobTest.assertRoutes((ViewGroup) Screens.page(tracked).findViewById(R.id.ll_track));
            Screens.scrollTo(Screens.page(tracked).findViewById(R.id.tv_bind_meter));
            Screens.tap(Screens.page(tracked).findViewById(R.id.tv_bind_meter));
            assertTrue(Screens.started(tracked, com.solrinia.heartsquare.activity.ScanActivity.class) != null);
            if (routes == 1) {
                ApiRequests.putOrderAction("9201", "finish").execute((java.lang.reflect.Type) null);
                tracked.getDelegate().startFragment(MissionMeterTrackFragment.newInstance(false));
                waitFor(() -> ((ViewGroup) Screens.page(tracked).findViewById(R.id.ll_track)).getChildCount() == 2);
            }
        }
    }
}
