package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.dialogShows;
import static com.solrinia.heartsquare.Screens.confirmNumber;
import static com.solrinia.heartsquare.Screens.enterCode;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.page;
import static com.solrinia.heartsquare.Screens.open;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.started;
import static com.solrinia.heartsquare.Screens.type;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.DeviceActivity;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.SplashActivity;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Country code, health profile and the older register flow through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class ProfileJobsTest {

    @Before
    public void startServer() throws Exception {
        Screens.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    /** The login page's country picker sets the code that the login request sends. */
    @Test
    public void countryCodePicker() throws Exception {
        StandInServer.addUser("886", "912345678", "secret", null);
        UserManager.getInstance().saveTokens("", "", 0L);
        LoginActivity login = open(LoginActivity.class, null);
        waitFor(() -> shown(login.findViewById(R.id.tv_login)));
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> shown(login.findViewById(R.id.tv_national)));
        login.findViewById(R.id.tv_national).performClick();

        Intent pickerIntent = started(login, MoreSelectActivity.class);
        MoreSelectActivity picker = open(MoreSelectActivity.class, pickerIntent);
        ListView list = (ListView) picker.findViewById(R.id.lv_national);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), "+886") != null) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(login).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+886", ((TextView) login.findViewById(R.id.tv_national)).getText().toString());

        type(login, R.id.et_cellnum, "912345678");
        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> started(login, HomeActivity.class) != null);
    }

    /**
     * The splash's register button starts the older flow; a number in use is refused, a
     * free one passes, the SMS send stops at the native cipher, so the code page is opened with a
     * code the stand-in issued; the account page then refuses two passwords that differ and
     * registers with two that match.
     */
    @Test
    public void olderRegisterFlow() throws Exception {
        StandInServer.addUser("86", "13800000043", "secret", null);
        UserManager.getInstance().saveTokens("", "", 0L);
        SplashActivity splash = open(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("show_button", true));
        waitFor(() -> shown(splash.findViewById(R.id.tv_register)) && splash.findViewById(R.id.tv_register).isClickable());
        splash.findViewById(R.id.tv_register).performClick();
        waitFor(() -> splash.getDelegate().getCurrentFragment() instanceof RegisterPhoneFragment
                && shown(page(splash).findViewById(R.id.tv_next)));
        confirmNumber(splash, "13800000043");
        waitFor(() -> dialogShows(splash.getString(R.string.cellnum_in_use_message)));
        ShadowDialog.getLatestDialog().dismiss();
        confirmNumber(splash, "13900000042");

        enterCode(splash, "13900000042", LoginSource.FROM_REGISTER);
        waitFor(() -> splash.getDelegate().getCurrentFragment() instanceof RegisterAccountFragment
                && shown(page(splash).findViewById(R.id.et_repeat_pwd)));
        ((EditText) page(splash).findViewById(R.id.et_password)).setText("abc123");
        ((EditText) page(splash).findViewById(R.id.et_repeat_pwd)).setText("abc124");
        page(splash).findViewById(R.id.tv_submit).performClick();
        assertEquals(splash.getString(R.string.pwd_not_match_tips), ShadowToast.getTextOfLatestToast());
        // two that match create the account, which signs in and opens the meter page
        ((EditText) page(splash).findViewById(R.id.et_repeat_pwd)).setText("abc123");
        page(splash).findViewById(R.id.tv_submit).performClick();
        waitFor(() -> started(splash, DeviceActivity.class) != null);
        assertEquals(splash.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
