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
 * The store tab of the home screen lists the stand-in's products; a product page adds one to the
 * cart, and the cart badge then reads the count from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class StoreJobTest {

    @Before
    public void signIn() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
        StandInServer.addUser("86", "13800000001", "secret", null);
        // the preference items are static and may hold an earlier test's session
        UserManager.getInstance().saveTokens("", "", 0L);
        final Object[] done = new Object[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", "13800000001", "secret",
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
    public void stopServer() throws Exception {
        // lets the screens' last requests come back before the server goes
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
        StandInServer.stop();
        System.clearProperty("heartsquare.server");
    }

    @Test
    public void productFromStoreTabGoesIntoCart() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_store).performClick();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Glucose meter") != null);

        clickable(findText(root, "Glucose meter")).performClick();
        waitFor(() -> home.findViewById(R.id.ll_add_to_cart) != null);
        final TextView cartCount = (TextView) home.findViewById(R.id.tv_cart_num);
        home.findViewById(R.id.ll_add_to_cart).performClick();
        // the order popup: confirm one piece; the item flies to the cart, then it is posted
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "1".equals(cartCount.getText().toString()) && cartCount.getVisibility() == View.VISIBLE);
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
