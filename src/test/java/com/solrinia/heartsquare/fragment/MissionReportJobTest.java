package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.CongratulateDialog;
import com.solrinia.heartsquare.view.FirstTaskReportDialog;
import com.solrinia.heartsquare.view.TestAgainDialog;
import com.solrinia.heartsquare.view.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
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
public class MissionReportJobTest {

    private static final long DAY = 24L * 3600 * 1000;
    private static int accounts = 2000;
    private String mobile;
    private String userId;

    @Before
    public void signIn() throws Exception {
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
                + "\"hospital\":\"City Hospital\",\"doctor_code\":\"D100\",\"checked\":true}");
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
                new Record(new Date(start + DAY / 2 + 10800_000L), 180, Record.HASHTAG_AFTER_DINNER)))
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
        home.findViewById(R.id.tv_look_tasks).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestAgainDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Untest).performClick();
        // finished: with no report yet the waiting page shows
        final String waiting = home.getString(R.string.mission_wait_report);
        waitFor(() -> findText(root, waiting) != null);

        // the doctor's report arrives as a push (type 25); the first report page shows the comment
        StandInServer.addRow("reports:" + userId, "{\"id\":\"9103\",\"rate\":0.5,\"status\":\"finished\",\"created_at\":"
                + now * 1000 + ",\"updated_at\":" + now * 1000 + ",\"task_id\":\"9102\",\"creator_id\":\"77\","
                + "\"task_comment\":\"Keep the fasting tests\",\"rediagnosis_comment\":\"\",\"rediagnosis\":false}");
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tp\":25}");
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        waitFor(() -> findText(root, "Keep the fasting tests") != null);

        // the title's report item lists the reports; the finished one opens its detail
        home.findViewById(R.id.tv_title_left).performClick();
        final String rate = home.getString(R.string.mission_boold_rate, 50);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof BloodReportListFragment && findText(root, rate) != null);
        clickable(findText(root, rate)).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionLastedRecordFragment
                && findText(Screens.page(home), "Keep the fasting tests") != null);
        // its bars average the readings by meal marker: before breakfast, before a meal, after a meal
        View report = Screens.page(home);
        int[] bars = {R.id.beforeBreakfastTotalHorizontalView, R.id.beforMealTotalHorizontalView, R.id.afterMealTotalHorizontalView};
        float[] averages = {90, (90 + 126) / 2f, 180};
        for (int i = 0; i < bars.length; i++) {
            TextView value = report.findViewById(bars[i]).findViewById(R.id.tv_value);
            assertEquals(GlucoseUtils.formatGlucose(averages[i]), value.getText().toString());
        }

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

        // a second task, of a Gold member, ended a quarter day ago: signed in anew (the app's caches start empty), the
        // doctor tab offers to finish it
        StandInServer.setMembership(userId, "{\"id\":1,\"name\":\"Gold\",\"level\":2,\"description\":\"Gold member\","
                + "\"sos\":" + (now - 30 * DAY) * 1000 + ",\"eos\":" + (now + 300 * DAY) * 1000 + "}");
        long second = now - 3 * DAY - DAY / 4;
        StandInServer.addRow("tasks:" + userId, "{\"id\":\"9104\",\"user_id\":\"" + userId + "\",\"task_template_id\":"
                + "\"9101\",\"task_type\":\"others\",\"status\":\"pending\",\"created_at\":" + second * 1000
                + ",\"updated_at\":" + second * 1000 + ",\"started_at\":" + second * 1000 + ",\"ended_at\":"
                + (second + 3 * DAY) * 1000 + ",\"auto\":false}");
        StandInServer.addRow("task_items", "{\"id\":\"9104\",\"items\":" + items + "}");
        assertEquals(200, Screens.login(mobile, "secret"));
        HomeActivity member = Screens.open(HomeActivity.class, null);
        // the pages shown, in turn (the mission tab's pages are not the navigator's current fragment)
        final List<Fragment> pages = new ArrayList<>();
        member.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment page) {
                pages.add(page);
            }
        }, false);
        Screens.tap(member.findViewById(R.id.bt_doctor));
        final String finish = member.getString(R.string.mission_finish_this_task);
        waitFor(() -> findText(member.findViewById(R.id.fragment_child_content), finish) != null);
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
    }

    @Test
    public void boughtMeterShowsItsDelivery() throws Exception {
        Screens.signIn(mobile, null);
        userId = UserManager.getInstance().getUserId();
        // the meter order has shipped; the next start finds it and the record tab follows the delivery
        StandInServer.addRow("orders:" + userId, "{\"id\":\"9201\",\"status\":2,\"sub_status\":0,\"kind\":\"normal\","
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
    }
}
