package com.solrinia.heartsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.echo.holographlibrary.LineChartView;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.RedPacketTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The logbook against the server stand-in: the server sync pulls and uploads records, the list and
 * the chart over 1, 7 or 14 days show them, a chart point opens the detail page whose memo and tag the sync uploads, the
 * filter chart's wheel picks the tag; the red packet tip opens the packet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RecordJobsTest {

    private static final long HOUR = 3600_000L;

    private static int users;

    @Before
    public void signIn() throws Exception {
        Screens.startServer();
        Screens.signIn("1380000010" + users++, "HS0010");
        Screens.clearRecords();
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    @Test
    public void logbookSyncPullsAndUploadsRecords() throws Exception {
        long now = System.currentTimeMillis();
        Record remote = new Record(new Date(now - 2 * HOUR), 110, Record.HASHTAG_DEFAULT);
        assertEquals(200, ApiRequests.postRecords("HS0010", Collections.singletonList(remote))
                .execute((java.lang.reflect.Type) null).getIndex());
        RecordDao dao = RecordDao.newInstance();
        dao.insertRecord(new Record(new Date(now - HOUR), 95, Record.HASHTAG_DEFAULT));
        Screens.bindSyncService();
        Screens.open(HomeActivity.class, null);
        Screens.waitFor(() -> dao.countRecords() == 2 && dao.getUnsynced().isEmpty());
        String entries = ApiRequests.getEntries(false, 0, 50).execute((java.lang.reflect.Type) null).getValue().toString();
        assertTrue(entries, entries.contains("\"value\":95"));
    }

    @Test
    public void chartPointOpensTheDetailWhoseMemoAndTagTheSyncUploads() throws Exception {
        RecordDao dao = RecordDao.newInstance();
        dao.insertRecord(new Record(new Date(2026 - 1900, 11, 1, 7, 0), 95, Record.HASHTAG_BEFORE_MEAL));
        // three and ten days before, low and high: the 7 and the 14 days charts hold them
        dao.insertRecord(new Record(new Date(2026 - 1900, 10, 28, 7, 0), 75, Record.HASHTAG_BEFORE_MEAL));
        dao.insertRecord(new Record(new Date(2026 - 1900, 10, 21, 7, 0), 150, Record.HASHTAG_BEFORE_BREAKFAST));
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        View screen = home.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.findText(screen, "5.3") != null && dao.getUnsynced().isEmpty());
        Screens.closeCouponTip(home);
        // the in-range reading is coloured as in range, not white on the white row
        assertEquals(GlucoseUtils.GlucoseColorLevel.GRE.getValue(), Screens.findText(screen, "5.3").getCurrentTextColor());
        Screens.tap(home.findViewById(R.id.iv_chart));
        Screens.waitFor(() -> Screens.findText(screen, "1 readings") != null && Screens.findText(screen, "5.3") == null);
        showPeriod(screen, "7 days", 2);
        showPeriod(screen, "14 days", 3);
        // each point's popup shows its reading on a bubble in its level colour, the text readable on it
        Map<Integer, GlucoseUtils.GlucoseColorLevel> levels = Map.of(75, GlucoseUtils.GlucoseColorLevel.YEL,
                95, GlucoseUtils.GlucoseColorLevel.GRE, 150, GlucoseUtils.GlucoseColorLevel.RED);
        for (com.echo.holographlibrary.ChartPoint drawn : drawnPoints(shownChart(screen))) {
            Rect at = drawn.getMarker().getBounds();
            Screens.touch(shownChart(screen), at.exactCenterX(), at.exactCenterY(), 0, 0);
            View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            View bubble = content.findViewById(R.id.ll_popup_window_reading);
            TextView reading = content.findViewById(R.id.tv_popup_window_reading);
            Rect ground = new Rect(), text = new Rect();
            assertTrue(bubble.getGlobalVisibleRect(ground) && reading.getGlobalVisibleRect(text) && ground.contains(text));
            int colour = ((GradientDrawable) bubble.getBackground()).getColor().getDefaultColor();
            assertEquals(levels.get(((com.echo.holographlibrary.RecordPoint) drawn).getRecord().getReading()).getValue(), colour);
            if (reading.getBackground() != null) { // the text's own ground, over the bubble
                colour = ColorUtils.compositeColors(((ColorDrawable) reading.getBackground()).getColor(), colour);
            }
            assertTrue(Screens.contrast(reading.getCurrentTextColor(), colour) >= 4.5f);
        }
        showPeriod(screen, "1 day", 1);
        // the reading's point, where the chart drew it
        LineChartView chart = shownChart(screen);
        Rect point = drawnPoints(chart).get(0).getMarker().getBounds();
        Screens.touch(chart, point.exactCenterX(), point.exactCenterY(), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.tap(Screens.findText(popup.getContentView(), "5.3"));
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordDetailFragment);
        Screens.tap(Screens.page(home).findViewById(R.id.et_notes));
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordMemoEditFragment);
        ((EditText) Screens.page(home).findViewById(R.id.et_notes)).setText("after a run");
        home.onBackPressed();
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordDetailFragment);
        // then a tag on the detail shown again
        RecordMediaJobTest.takeFirstTag(home, Screens.page(home));
        int tag = dao.getAllRecords().get(0).getHashtag();
        assertTrue(tag != Record.HASHTAG_BEFORE_MEAL);
        // the filter chart opens on "after breakfast"; a drag of its wheel to the tag just set shows the reading
        home.onBackPressed();
        Screens.waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordHomeFragment);
        Screens.tap(home.findViewById(R.id.iv_chart_filter));
        Screens.waitFor(() -> Screens.findText(screen, "0 readings") != null);
        View wheel = home.findViewById(R.id.v_wheel);
        Screens.touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, wheel.getHeight() / 3f + 1);
        Screens.waitFor(() -> Screens.findText(screen, "1 readings") != null);
        assertEquals(1, drawnPoints(shownChart(screen)).size());
        showPeriod(screen, "14 days", 2);
        // leaving the app starts the background sync, which uploads the memo and the tag
        Screens.closeActivities();
        String id = dao.getAllRecords().get(0).getServerId();
        Screens.waitFor(() -> ApiRequests.getEntryMemo(id).execute((java.lang.reflect.Type) null).getValue().toString()
                .contains("after a run"));
        Screens.waitFor(() -> ApiRequests.getEntries(false, 0, 50).execute((java.lang.reflect.Type) null).getValue()
                .toString().contains("\"user_meal_flag\":" + tag));
    }

    /** Taps the shown chart's period tab by its word; the count and the points drawn follow. */
    private static void showPeriod(View screen, String period, int readings) throws Exception {
        Screens.tap(Screens.findText(screen, period));
        Screens.waitFor(() -> Screens.findText(screen, readings + " readings") != null
                && drawnPoints(shownChart(screen)).size() == readings);
    }

    private static List<com.echo.holographlibrary.ChartPoint> drawnPoints(LineChartView chart) throws Exception {
        Method drawn = chart.getClass().getDeclaredMethod("getDrawnPoints");
        drawn.setAccessible(true);
        return (List<com.echo.holographlibrary.ChartPoint>) drawn.invoke(chart);
    }

    private static LineChartView shownChart(View view) {
        if (view instanceof LineChartView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (LineChartView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LineChartView found = shownChart(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void redPacketTipOpensThePacket() throws Exception {
        String userId = UserManager.getInstance().getUserId();
        StandInServer.addRow("red_packets:" + userId, "{\"batch_no\":2,\"status\":false,\"user_id\":\"" + userId + "\"}");
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        Screens.waitFor(() -> redPacketTip() != null);
        Screens.findText(redPacketTip().getWindow().getDecorView(), "Open").performClick();
        // the packet is opened on the server, then its page starts (the health form may start first)
        Screens.waitFor(() -> ApiRequests.getRedPacketUsers().execute((java.lang.reflect.Type) null).getValue()
                .toString().contains("\"status\":true"));
        Screens.waitFor(() -> Screens.started(home, MoreSelectActivity.class) != null);
    }

    @Test
    public void couponTaskDoneIsClaimedFromTheLogbook() throws Exception {
        // the task starts now and asks for 10 readings taken after its start
        String task = ApiRequests.putCouponTask(false, null).execute((java.lang.reflect.Type) null).getValue().toString();
        assertTrue(task, task.contains("\"status\":\"doing\""));
        List<Record> readings = new java.util.ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            readings.add(new Record(new Date(System.currentTimeMillis() + i * 1000L), 100 + i, Record.HASHTAG_DEFAULT));
        }
        assertEquals(200, ApiRequests.postRecords("HS0010", readings).execute((java.lang.reflect.Type) null).getIndex());
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        Screens.waitFor(() -> Screens.shown(home.findViewById(R.id.tv_gain)) && home.findViewById(R.id.tv_gain).isEnabled());
        home.findViewById(R.id.tv_gain).performClick();
        Screens.waitFor(() -> Screens.dialogShows(home.getString(R.string.text_congratulate_gain)));
        String coupons = ApiRequests.getCoupons("unused", 20, 1).execute((java.lang.reflect.Type) null).getValue().toString();
        assertTrue(coupons, coupons.contains("Measuring task done"));
    }

    private static Dialog redPacketTip() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RedPacketTipDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
