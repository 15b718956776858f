package com.solrinia.heartsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.TitleBarActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.fragment.RegisterCodeFragment;
import com.solrinia.heartsquare.service.RecordSyncService;
import com.solrinia.heartsquare.util.UserManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** What the job tests share: the server stand-in, signing in, and looking at and pressing views. */
public final class Screens {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Opens an activity (its default intent when {@code intent} is null) up to resumed; see closeActivities. */
    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type));
        cover(controller);
        return controller.get();
    }

    /**
     * Pauses the page on top, as the system does when a page that it started covers it, then
     * opens {@code controller}'s page over it. A touch goes to the newest window of a started or
     * resumed page, so a dialog that a page left resumed showed late would take the next tap.
     */
    private static void cover(ActivityController<?> controller) {
        closeFinished();
        if (!opened.isEmpty() && resumed(opened.get(opened.size() - 1).get())) {
            opened.get(opened.size() - 1).pause();
        }
        opened.add(controller.setup());
    }

    /** Pauses the page if it is resumed, then stops and destroys it. */
    private static void close(ActivityController<?> controller) {
        if (resumed(controller.get())) {
            controller.pause();
        }
        controller.stop().destroy();
    }

    /** The user leaves the app from {@code activity} (another app covers it) and comes back to it. */
    public static void leaveAndReturn(android.app.Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    private static boolean resumed(android.app.Activity activity) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity) == Stage.RESUMED;
    }

    /**
     * Destroys the activities that open() opened, as the system does with finished ones, so that
     * static managers (chat messages, BLE) no longer call them in the next test.
     */
    public static void closeActivities() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                close(controller);
            }
        }
        opened.clear();
    }

    /**
     * Destroys the opened activities that have finished, as the system does, so that their windows
     * go, and resumes the page that is on top again.
     */
    private static void closeFinished() {
        for (java.util.Iterator<ActivityController<?>> it = opened.iterator(); it.hasNext();) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                close(controller);
                it.remove();
            }
        }
        if (!opened.isEmpty() && !opened.get(opened.size() - 1).get().isDestroyed()
                && !resumed(opened.get(opened.size() - 1).get())) {
            opened.get(opened.size() - 1).resume();
        }
    }

    /** Starts the server stand-in on a free port of this machine and points the app at it. */
    public static void startServer() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
    }

    /** Lets the screens' last requests come back, stops the stand-in and closes the opened activities. */
    public static void stopServer() throws Exception {
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        StandInServer.stop();
        System.clearProperty("heartsquare.server");
        closeActivities();
    }

    /** Adds an account to the stand-in and signs in to it through the app's own login. */
    public static void signIn(String mobile, String deviceId) throws Exception {
        StandInServer.addUser("86", mobile, "secret", deviceId);
        // the preference items are static and may hold an earlier test's session
        UserManager.getInstance().saveTokens("", "", 0L);
        assertEquals(200, login(mobile, "secret"));
    }

    /** Empties the app's record table: the database helper is static and outlives each test's application. */
    public static void clearRecords() throws Exception {
        TableUtils.clearTable(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)
                .getConnectionSource(), Record.class);
        OpenHelperManager.releaseHelper();
    }

    public static int login(String mobile, String password) throws Exception {
        final Object[] done = new Object[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", mobile, password,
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
        return (Integer) done[0];
    }

    /** Saves a default address for the signed-in user through the app's own request. */
    public static void addAddress() {
        com.solrinia.heartsquare.entity.Address address = new com.solrinia.heartsquare.entity.Address();
        address.setProvince("North Province");
        address.setCity("Riverside");
        address.setCounty("Old Town");
        address.setDetail("1 Main Street");
        address.setPostcode("100101");
        address.setName("Ann");
        address.setMobile("13800000002");
        address.setDefault(true);
        assertEquals(200, com.solrinia.heartsquare.api.ApiRequests.saveAddress(true, address)
                .execute(com.solrinia.heartsquare.entity.Address.class).getIndex());
    }

    /** The host's part: Robolectric binds no service by itself, so the app's sync service is bound here. */
    public static void bindSyncService() {
        RecordSyncService service = Robolectric.setupService(RecordSyncService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RecordSyncService.class),
                service.onBind(new Intent()));
    }

    /** The home screen, with the app's sync service bound, on its store tab. */
    public static HomeActivity openStore() {
        bindSyncService();
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.bt_store).performClick();
        return home;
    }

    /** Lets the main looper run for 50 ms, after the pages that have finished are closed. */
    public static void idle() {
        closeFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Whether the view is shown, and all of it inside what the screen shows of it. */
    public static boolean seenWhole(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return shown(view) && view.getWidth() > 0 && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth()
                && seen.height() == view.getHeight();
    }

    /** Whether the text view shows all of its text, wholly seen: see seenWhole. */
    public static boolean whole(TextView text) {
        return seenWhole(text) && text.length() > 0
                && text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom();
    }

    /** The shown text view under {@code view} that reads {@code text}, or null. */
    public static TextView findText(View view, String text) {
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

    /** The shown text view of the latest dialog that reads {@code text}, or null. */
    public static TextView dialogText(String text) {
        return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The view itself or the nearest parent that takes the tap. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps {@code view} as a finger does, at its centre: see touch. */
    public static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
    }

    /**
     * A finger on {@code view}: down at ({@code x}, {@code y}) in the view, moved by ({@code dx}, {@code dy}), up,
     * on the screen and sent to the window on top there (a dialog or popup above the page takes it).
     * A view that is hidden, 0 px or off the screen once the screen is drawn fails here; one covered
     * by another gets no click.
     */
    public static void touch(View view, float x, float y, float dx, float dy) {
        idle(); // the next frame lays out what the last step added
        assertTrue("not shown", shown(view) && view.getWidth() > 0 && view.getHeight() > 0);
        closeFinished(); // a page that the frame finished
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        x += at[0];
        y += at[1];
        assertTrue("off the screen", x >= 0 && y >= 0 && x < screen.widthPixels && y < screen.heightPixels);
        List<WindowManager.LayoutParams> covered = coveredWindows();
        for (WindowManager.LayoutParams window : covered) {
            window.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        long now = SystemClock.uptimeMillis();
        try {
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            if (dx != 0 || dy != 0) {
                ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
            }
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        } finally {
            for (WindowManager.LayoutParams window : covered) {
                window.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
        }
        idle();
    }

    /**
     * The touchable dialogs and popups of pages that are not resumed. On the system they stay under
     * the page that covers theirs; Robolectric puts every dialog above every page, so one that a
     * covered page showed (e.g. a loading dialog still up) would take the touch meant for the top.
     */
    private static List<WindowManager.LayoutParams> coveredWindows() {
        List<WindowManager.LayoutParams> covered = new ArrayList<>();
        Object windows = android.view.WindowManagerGlobal.getInstance();
        List<android.view.ViewRootImpl> roots = ReflectionHelpers.getField(windows, "mRoots");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(windows, "mParams");
        for (int i = 0; i < roots.size(); i++) {
            android.content.Context context = roots.get(i).getView().getContext();
            while (context instanceof ContextWrapper && !(context instanceof android.app.Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof android.app.Activity && !resumed((android.app.Activity) context)
                    && (params.get(i).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                covered.add(params.get(i));
            }
        }
        return covered;
    }

    /** The contrast ratio of two colours (WCAG): 1 for the same, 21 for black on white. */
    public static float contrast(int ink, int ground) {
        float a = android.graphics.Color.luminance(ink) + 0.05f;
        float b = android.graphics.Color.luminance(ground) + 0.05f;
        return Math.max(a, b) / Math.min(a, b);
    }

    /** The colour at the centre of a picture (a bitmap drawable) as it is drawn now. */
    public static int centreColour(android.graphics.drawable.Drawable picture) {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) picture.getCurrent()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The view as it is drawn now, in a bitmap of its size. */
    public static android.graphics.Bitmap drawn(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Scrolls the page, as a finger drags it, until {@code view} is on the screen; a page that can't scroll stays. */
    public static void scrollTo(View view) {
        idle(); // the next frame lays out what the last step added, so the scroll is measured on it
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
    }

    public static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The view of the page on top. */
    public static View page(TitleBarActivity activity) {
        return activity.getDelegate().getCurrentFragment().getView();
    }

    /** Types a number on the phone page and confirms it in the dialog that follows. */
    public static void confirmNumber(TitleBarActivity activity, String number) throws Exception {
        ((EditText) page(activity).findViewById(R.id.et_cellnum)).setText(number);
        page(activity).findViewById(R.id.tv_next).performClick();
        waitFor(() -> dialogShows(activity.getString(R.string.confirm)));
        clickable(dialogText(activity.getString(R.string.confirm)))
                .performClick();
    }

    /**
     * Opens the code page for {@code mobile} with a code the stand-in issued (the SMS send stops at
     * the native cipher) and submits it.
     */
    public static void enterCode(TitleBarActivity activity, String mobile, LoginSource source) throws Exception {
        String code = StandInServer.issueSmsCode("86", mobile);
        activity.getDelegate().startFragment(RegisterCodeFragment.newInstance("86", mobile, "", source));
        waitFor(() -> shown(page(activity).findViewById(R.id.tv_confirmation)));
        ((EditText) page(activity).findViewById(R.id.et_confirmation)).setText(code);
        page(activity).findViewById(R.id.tv_confirmation).performClick();
    }

    /** The latest activity of {@code target} that {@code context} started, or null. */
    public static Intent started(ContextWrapper context, Class<?> target) {
        for (Intent next = shadowOf(context).getNextStartedActivity(); next != null;
                next = shadowOf(context).getNextStartedActivity()) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Closes, by its word, the coupon tip that a new user's records page shows over the home screen,
     * once it is the dialog on top (a loading dialog may cover it for a while).
     */
    public static void closeCouponTip(android.app.Activity home) throws Exception {
        String title = home.getString(R.string.text_give_you_red_package);
        Dialog[] top = new Dialog[1];
        waitFor(() -> {
            top[0] = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                top[0] = dialog.isShowing() ? dialog : top[0];
            }
            return top[0] != null && findText(top[0].getWindow().getDecorView(), title) != null;
        });
        tap(findText(top[0].getWindow().getDecorView(), home.getString(R.string.close)));
        assertTrue(!top[0].isShowing());
    }

    /** The shown dialog that shows {@code text}, or null. */
    public static Dialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The signed-in user's orders, as the stand-in holds them (first page). */
    public static List<OrderData> orders() {
        IndexedValue<PageData<OrderData>> orders = ApiRequests.getOrders(20, 1, null)
                .execute(new TypeToken<PageData<OrderData>>() {
                }.getType());
        return orders.getValue().getData();
    }

    /** Whether the latest dialog shows {@code text}. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * The payment screen that {@code page} started (other pages, e.g. the disclaimer, may open first)
     * runs, answers unpaid, and its answer goes back to {@code page}; returns the charge it was given.
     */
    public static String payUnpaid(android.app.Activity page) throws Exception {
        org.robolectric.shadows.ShadowActivity shadowPage = shadowOf(page);
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] started =
                new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            while ((started[0] = shadowPage.getNextStartedActivityForResult()) != null
                    && !started[0].intent.hasExtra(com.pingplusplus.android.PaymentActivity.EXTRA_CHARGE)) {
            }
            return started[0] != null;
        });
        ActivityController<com.pingplusplus.android.PaymentActivity> controller = Robolectric.buildActivity(
                com.pingplusplus.android.PaymentActivity.class, started[0].intent);
        cover(controller);
        com.pingplusplus.android.PaymentActivity payment = controller.get();
        Intent answer = shadowOf(payment).getResultIntent();
        org.junit.Assert.assertFalse("success".equals(answer.getStringExtra("pay_result")));
        shadowPage.receiveResult(started[0].intent, shadowOf(payment).getResultCode(), answer);
        closeFinished(); // it has answered and finished: its window goes and the page resumes, as on the system
        return started[0].intent.getStringExtra(com.pingplusplus.android.PaymentActivity.EXTRA_CHARGE);
    }
}
