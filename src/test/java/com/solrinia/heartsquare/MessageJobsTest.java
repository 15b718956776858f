package com.solrinia.heartsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.solrinia.core.ApplicationConfig;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LockedPushActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.ease.EaseManager;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.fragment.SimulateDataFragment;
import com.solrinia.heartsquare.fragment.StoreCartFragment;
import com.solrinia.heartsquare.fragment.StoreMeFragment;
import com.solrinia.heartsquare.fragment.WebPageFragment;
import com.solrinia.heartsquare.service.RecordSyncService;
import com.solrinia.heartsquare.util.DeepLinkHandler;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import standin.server.StandInServer;

/** System messages, push, web pages and deep links, customer-service chat and debug tools. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class MessageJobsTest {

    private String userId;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
        StandInServer.addUser("86", "13800000014", "secret", "HS0014");
        final Object[] done = new Object[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", "13800000014", "secret",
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
        userId = UserManager.getInstance().getUserId();
        // Android hands a bound in-process service its binder; Robolectric does when told
        Application app = RuntimeEnvironment.getApplication();
        Intent sync = new Intent(app, RecordSyncService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, sync.getComponent(),
                Robolectric.buildService(RecordSyncService.class, sync).create().get().onBind(sync));
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        StandInServer.stop();
        System.clearProperty("heartsquare.server");
    }

    @Test
    public void pushBindsRoutesALocalNotificationAndUnbindsOnLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.init(app); // the push service hands the id to JPushReceiver
        String regId = JPushInterface.getRegistrationID(app);
        waitFor(() -> serverState().has("reg_id") && regId.equals(serverState().get("reg_id").getAsString()));

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        JPushUtils.scheduleLocalNotification(7, "Cart", "Strips wait in your cart", 96, 0);
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7) != null);
        Intent locked = shadowOf(app).getNextStartedActivity();
        assertEquals(LockedPushActivity.class.getName(), locked.getComponent().getClassName());

        // a tap on the notification reopens the app, which routes it to the cart
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened.getBundleExtra("data"));
        opened.setClass(app, HomeActivity.class);
        HomeActivity home = open(HomeActivity.class, opened);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreCartFragment);

        final Object[] done = new Object[1];
        UserManager.getInstance().refreshSession(home, new UserManager.UserCallback() {
            @Override
            public void onResult(int code, ErrorResponse error) {
            }

            @Override
            public void onCode(int code) {
                done[0] = code;
            }
        });
        waitFor(() -> done[0] != null);
        assertEquals("", serverState().get("reg_id").getAsString());
    }

    @Test
    public void debugBuildShowsTheDataSimulator() throws Exception {
        ApplicationConfig.getInstance().setDebug(true);
        try {
            HomeActivity home = open(HomeActivity.class, null);
            home.findViewById(R.id.bt_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.findViewById(R.id.ll_data).isShown());
            home.findViewById(R.id.ll_data).performClick();
            waitFor(() -> home.getDelegate().getCurrentFragment() instanceof SimulateDataFragment);
        } finally {
            ApplicationConfig.getInstance().setDebug(false);
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** A table of the stand-in's in-memory store. */
    @SuppressWarnings("unchecked")
    private static List<com.google.gson.JsonObject> serverRows(String kind) throws Exception {
        Field field = StandInServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(null);
        Method t = store.getClass().getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<com.google.gson.JsonObject>) t.invoke(store, kind);
    }

    private com.google.gson.JsonObject serverState() throws Exception {
        List<com.google.gson.JsonObject> rows = serverRows("state:" + userId);
        return rows.isEmpty() ? new com.google.gson.JsonObject() : rows.get(0);
    }

    private static com.google.gson.JsonObject json(String text) {
        return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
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
