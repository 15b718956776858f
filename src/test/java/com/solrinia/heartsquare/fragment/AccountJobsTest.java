package com.solrinia.heartsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.enums.LoginSource;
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

/** Account jobs (issue 9) through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class AccountJobsTest {

    @Before
    public void startServer() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + port);
        StandInServer.addUser("86", "13800000003", "secret", null);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("heartsquare.server");
    }

    /** Job 2: from the login screen's "log in" link, phone and password open the home screen. */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        LoginActivity login = openLogin();
        // the app's own check refuses an empty phone number
        login.findViewById(R.id.tv_submit).performClick();
        assertDialog(login.getString(R.string.invalid_number));
        ShadowDialog.getLatestDialog().dismiss();
        // the server refuses a wrong password
        type(login, R.id.et_cellnum, "13800000003");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> hasText(ShadowDialog.getLatestDialog(), login.getString(R.string.password_wrong)));
        ShadowDialog.getLatestDialog().dismiss();

        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> started(login, HomeActivity.class) != null);
    }

    /**
     * Job 3: the phone check refuses a number in use; the SMS send stops at the native cipher, so
     * the code page is opened with a code the stand-in issued: code and password create the account.
     */
    @Test
    public void register() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.tv_register) != null);
        type(login, R.id.et_cellnum, "13800000003");
        login.findViewById(R.id.tv_register).performClick();
        assertDialog(login.getString(R.string.cellnum_in_use_title));
        ShadowDialog.getLatestDialog().dismiss();

        String code = StandInServer.issueSmsCode("86", "13900000009");
        login.getDelegate().startFragment(RegisterCodeAndPasswordFragment.newInstance("86", "13900000009", "",
                LoginSource.FROM_REGISTER));
        waitFor(() -> login.findViewById(R.id.tv_confirmation) != null && login.findViewById(R.id.tv_confirmation).isShown());
        type(login, R.id.et_confirmation, code);
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.tv_confirmation).performClick();
        waitFor(() -> started(login, HomeActivity.class) != null);
    }

    /** Job 5: the change-password page sends the old and new password; the new one then logs in. */
    @Test
    public void changePassword() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MoreSelectActivity.startFragmentSeven(from);
        MoreSelectActivity page = Robolectric.buildActivity(MoreSelectActivity.class, started(from, MoreSelectActivity.class))
                .setup().get();
        waitFor(() -> page.findViewById(R.id.et_old_password) != null);
        // signed in once the page has settled (a request of an earlier test's session may end in 401)
        assertEquals(200, login("secret"));
        type(page, R.id.et_old_password, "secret");
        type(page, R.id.et_new_password, "secret2");
        page.findViewById(R.id.tv_submit).performClick();
        waitFor(page::isFinishing);
        assertEquals(200, login("secret2"));
    }

    /** Job 5: log out from the second settings page ends the session and opens login. */
    @Test
    public void logOut() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MoreSelectActivity.startFragmentSeven(from);
        MoreSelectActivity page = Robolectric.buildActivity(MoreSelectActivity.class, started(from, MoreSelectActivity.class))
                .setup().get();
        waitFor(() -> page.findViewById(R.id.et_old_password) != null);
        assertEquals(200, login("secret"));
        page.getDelegate().startFragment(SecondarySettingsFragment.newInstance());
        waitFor(() -> page.findViewById(R.id.tv_logout) != null && page.findViewById(R.id.tv_logout).isShown());
        page.findViewById(R.id.tv_logout).performClick();
        assertDialog(page.getString(R.string.confirm));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.confirm)).performClick();
        waitFor(() -> started(RuntimeEnvironment.getApplication(), LoginActivity.class) != null);
        assertTrue(!UserManager.getInstance().isLoggedIn());
    }

    private static int login(String password) throws Exception {
        final Object[] done = new Object[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "86", "13800000003", password,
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

    private LoginActivity openLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.tv_login) != null);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> login.findViewById(R.id.tv_submit) != null && login.findViewById(R.id.tv_submit).isShown());
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent started(android.content.ContextWrapper activity, Class<?> target) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static void assertDialog(String text) throws Exception {
        waitFor(() -> hasText(ShadowDialog.getLatestDialog(), text));
    }

    private static boolean hasText(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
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
