package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.dialogShows;
import static com.solrinia.heartsquare.Screens.findText;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.SplashActivity;
import com.solrinia.heartsquare.activity.TitleBarActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.HealthProfile;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.DiabetesType;
import com.solrinia.heartsquare.enums.Gender;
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

/** Country code, health profile and the older register flow (issue 9) through the app's own screens. */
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

    /** Job 2: the login page's country picker sets the code that the login request sends. */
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

    /** Job 6: the health page from the settings tab: a changed sex is saved on the server. */
    @Test
    public void healthProfilePage() throws Exception {
        Screens.signIn("13800000041", "HS0041");
        HealthProfile complete = new HealthProfile();
        complete.setGender(Gender.MALE.getValue());
        complete.setBirthday("1980-01-01");
        complete.setHeight(170);
        complete.setWeight(70);
        complete.setDiabetesType(DiabetesType.TTwo.getValue());
        complete.setInsuline(HealthProfile.INSULINE_USE);
        complete.setOralMedicine("使用");
        complete.setDiagnosisTime("2010");
        UserManager.getInstance().setUser((UserInfo) ApiRequests.putHealthProfile(complete).execute(UserInfo.class).getValue());
        Screens.bindSyncService();
        HomeActivity home = open(HomeActivity.class, null);
        waitFor(() -> {
            home.findViewById(R.id.bt_me).performClick();
            return shown(home.findViewById(R.id.ll_healthyTable));
        });
        home.findViewById(R.id.ll_healthyTable).performClick();
        MoreSelectActivity page = open(MoreSelectActivity.class, started(home, MoreSelectActivity.class));
        waitFor(() -> shown(page.findViewById(R.id.si_sex)));

        // the sex picker opens at the last row (the form asks for index 5 of 2): female
        page.findViewById(R.id.si_sex).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
        page.findViewById(R.id.tv_title_right).performClick();
        waitFor(page::isFinishing);

        assertEquals(200, Screens.login("13800000041", "secret"));
        assertEquals(Gender.FEMALE.getValue(), UserManager.getInstance().getUser().toHealthProfile().getGender());
    }

    /**
     * Job 4: the splash's register button starts the older flow; a number in use is refused, a
     * free one passes, the SMS send stops at the native cipher, so the code page is opened with a
     * code the stand-in issued; the account page then refuses two passwords that differ.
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

        String code = StandInServer.issueSmsCode("86", "13900000042");
        splash.getDelegate().startFragment(RegisterCodeFragment.newInstance("86", "13900000042", "",
                LoginSource.FROM_REGISTER));
        waitFor(() -> shown(page(splash).findViewById(R.id.tv_confirmation)));
        ((EditText) page(splash).findViewById(R.id.et_confirmation)).setText(code);
        page(splash).findViewById(R.id.tv_confirmation).performClick();
        waitFor(() -> splash.getDelegate().getCurrentFragment() instanceof RegisterAccountFragment
                && shown(page(splash).findViewById(R.id.et_repeat_pwd)));
        ((EditText) page(splash).findViewById(R.id.et_password)).setText("abc123");
        ((EditText) page(splash).findViewById(R.id.et_repeat_pwd)).setText("abc124");
        page(splash).findViewById(R.id.tv_submit).performClick();
        assertEquals(splash.getString(R.string.pwd_not_match_tips), ShadowToast.getTextOfLatestToast());
    }

    /** Types a number on the phone page and confirms it in the dialog that follows. */
    private static void confirmNumber(SplashActivity splash, String number) throws Exception {
        ((EditText) page(splash).findViewById(R.id.et_cellnum)).setText(number);
        page(splash).findViewById(R.id.tv_next).performClick();
        waitFor(() -> dialogShows(splash.getString(R.string.confirm)));
        clickable(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), splash.getString(R.string.confirm)))
                .performClick();
    }

    /** The view of the page on top. */
    private static View page(TitleBarActivity activity) {
        return activity.getDelegate().getCurrentFragment().getView();
    }
}
