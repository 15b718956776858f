package com.solrinia.heartsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.solrinia.heartsquare.Screens.dialogShows;
import static com.solrinia.heartsquare.Screens.confirmNumber;
import static com.solrinia.heartsquare.Screens.enterCode;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.page;
import static com.solrinia.heartsquare.Screens.login;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.started;
import static com.solrinia.heartsquare.Screens.type;
import static com.solrinia.heartsquare.Screens.waitFor;

import android.app.Activity;
import android.widget.EditText;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Account jobs through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    @Before
    public void startServer() throws Exception {
        Screens.startServer();
        StandInServer.addUser("86", "13800000003", "secret", null);
    }

    @After
    public void stopServer() throws Exception {
        Screens.stopServer();
    }

    /** From the login screen's "log in" link, phone and password open the home screen. */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        LoginActivity login = openLogin();
        // the app's own check refuses an empty phone number
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> dialogShows(login.getString(R.string.invalid_number)));
        ShadowDialog.getLatestDialog().dismiss();
        // the server refuses a wrong password
        type(login, R.id.et_cellnum, "13800000003");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> dialogShows(login.getString(R.string.password_wrong)));
        ShadowDialog.getLatestDialog().dismiss();

        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> started(login, HomeActivity.class) != null);
    }

    /**
     * The phone check refuses a number in use; the SMS send stops at the native cipher, so
     * the code page is opened with a code the stand-in issued: code and password create the account.
     */
    @Test
    public void register() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        waitFor(() -> login.findViewById(R.id.tv_register) != null);
        type(login, R.id.et_cellnum, "13800000003");
        login.findViewById(R.id.tv_register).performClick();
        waitFor(() -> dialogShows(login.getString(R.string.cellnum_in_use_title)));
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

    /** The change-password page sends the old and new password; the new one then logs in. */
    @Test
    public void changePassword() throws Exception {
        Activity from = Screens.open(Activity.class, null);
        MoreSelectActivity.startFragmentSeven(from);
        MoreSelectActivity page = Screens.open(MoreSelectActivity.class, started(from, MoreSelectActivity.class));
        waitFor(() -> page.findViewById(R.id.et_old_password) != null);
        // signed in once the page has settled (a request of an earlier test's session may end in 401)
        assertEquals(200, login("13800000003", "secret"));
        type(page, R.id.et_old_password, "secret");
        type(page, R.id.et_new_password, "secret2");
        Screens.tap(findText(page.getWindow().getDecorView(), page.getString(R.string.submit)));
        waitFor(page::isFinishing);
        assertEquals(200, login("13800000003", "secret2"));
    }

    /** Log out from the second settings page ends the session and opens login. */
    @Test
    public void logOut() throws Exception {
        Activity from = Screens.open(Activity.class, null);
        MoreSelectActivity.startFragmentSeven(from);
        MoreSelectActivity page = Screens.open(MoreSelectActivity.class, started(from, MoreSelectActivity.class));
        waitFor(() -> page.findViewById(R.id.et_old_password) != null);
        assertEquals(200, login("13800000003", "secret"));
        page.getDelegate().startFragment(SecondarySettingsFragment.newInstance());
        waitFor(() -> page.findViewById(R.id.tv_logout) != null && page.findViewById(R.id.tv_logout).isShown());
        started(RuntimeEnvironment.getApplication(), LoginActivity.class); // drops a login an earlier 401 opened
        Screens.tap(page.findViewById(R.id.tv_logout));
        waitFor(() -> dialogShows(page.getString(R.string.confirm)));
        Screens.dialogText(page.getString(R.string.confirm)).performClick();
        waitFor(() -> started(RuntimeEnvironment.getApplication(), LoginActivity.class) != null);
        assertTrue(!UserManager.getInstance().isLoggedIn());
    }

    /**
     * Forgot password from the login page; the phone is confirmed, the SMS send stops at the
     * native cipher, so the code page is opened with a code the stand-in issued; the new password
     * is set through putResetPassword and then logs in.
     */
    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = openLogin();
        page(login).findViewById(R.id.tv_forget_pwd).performClick();
        waitFor(() -> login.getDelegate().getCurrentFragment() instanceof RegisterPhoneFragment
                && shown(page(login).findViewById(R.id.tv_next)));
        confirmNumber(login, "13800000003");
        enterCode(login, "13800000003", LoginSource.FROM_RESET_PASSWORD);
        waitFor(() -> login.getDelegate().getCurrentFragment() instanceof RegisterAccountFragment
                && shown(page(login).findViewById(R.id.tv_submit)));
        ((EditText) page(login).findViewById(R.id.et_password)).setText("newpass1");
        page(login).findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !(login.getDelegate().getCurrentFragment() instanceof RegisterAccountFragment));
        assertEquals(200, login("13800000003", "newpass1"));
    }

    /**
     * Change phone from the second settings page; the number is checked, the code page is
     * opened with a code the stand-in issued (the SMS send stops at the native cipher), and the
     * account then signs in with the new number.
     */
    @Test
    public void changePhone() throws Exception {
        Activity from = Screens.open(Activity.class, null);
        MoreSelectActivity.startFragmentSeven(from);
        MoreSelectActivity settings = Screens.open(MoreSelectActivity.class, started(from, MoreSelectActivity.class));
        waitFor(() -> settings.findViewById(R.id.et_old_password) != null);
        assertEquals(200, login("13800000003", "secret"));
        settings.getDelegate().startFragment(SecondarySettingsFragment.newInstance());
        waitFor(() -> shown(settings.findViewById(R.id.ll_change_phone)));
        Screens.tap(settings.findViewById(R.id.ll_change_phone));
        MoreSelectActivity page = Screens.open(MoreSelectActivity.class, started(settings, MoreSelectActivity.class));
        waitFor(() -> shown(page.findViewById(R.id.tv_next)));
        confirmNumber(page, "13800000033");
        enterCode(page, "13800000033", LoginSource.FROM_RESET_PHONE);
        waitFor(page::isFinishing);
        assertEquals(200, login("13800000033", "secret"));
    }

    private LoginActivity openLogin() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        waitFor(() -> login.findViewById(R.id.tv_login) != null);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> login.findViewById(R.id.tv_submit) != null && login.findViewById(R.id.tv_submit).isShown());
        return login;
    }
}
