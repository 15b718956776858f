package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.dialogShows;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.open;
import static com.solrinia.heartsquare.Screens.started;
import static com.solrinia.heartsquare.Screens.type;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.update.AppUpdateInfo;
import com.solrinia.core.update.AppUpdateManager;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.AppUpdateActivity;
import com.solrinia.heartsquare.activity.CropActivity;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MediaExplorerActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.SplashActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.login4doctor.AutoLoginActivity;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.AppUpdateUtils;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;

import standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

/** Splash, profile, settings, update and doctor-app jobs through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    @Before
    public void startServer() throws Exception {
        Screens.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    /** Waits until {@code context} starts the installer on a downloaded package. */
    private static void waitForInstall(ContextWrapper context) throws Exception {
        waitFor(() -> {
            Intent install = shadowOf(context).getNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction())
                    && "application/vnd.android.package-archive".equals(install.getType());
        });
    }

    /** The activity that {@code from} started last as {@code type}, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        assertNotNull(type.getSimpleName() + " not started", intent);
        return open(type, intent);
    }

    private static MoreSelectActivity secondarySettings() throws Exception {
        Activity from = open(Activity.class, null);
        MoreSelectActivity.startFragmentSeven(from);
        MoreSelectActivity page = next(from, MoreSelectActivity.class);
        page.getDelegate().startFragment(SecondarySettingsFragment.newInstance());
        waitFor(() -> Screens.shown(page.findViewById(R.id.ll_unit)));
        return page;
    }

    /** Units and the version page from the second settings page; five taps toggle debug. */
    @Test
    public void unitsAndVersionPage() throws Exception {
        Screens.signIn("13800000021", null);
        MoreSelectActivity settings = secondarySettings();
        Screens.tap(settings.findViewById(R.id.ll_unit));
        MoreSelectActivity units = next(settings, MoreSelectActivity.class);
        waitFor(() -> Screens.shown(units.findViewById(R.id.rl_mmol)));
        Screens.tap(findText(units.getWindow().getDecorView(), units.getString(R.string.settings_unit_mmol)));
        assertEquals(GlucoseUtils.GlucoseUnit.EU.ordinal(), (int) UserPrefs.recordUnit.get());
        assertTrue(units.isFinishing());

        Screens.tap(settings.findViewById(R.id.ll_version));
        MoreSelectActivity version = next(settings, MoreSelectActivity.class);
        waitFor(() -> Screens.shown(version.findViewById(R.id.iv_logo)));
        assertNotNull(((ImageView) version.findViewById(R.id.iv_logo)).getDrawable());
        boolean debug = ApplicationConfig.getInstance().isDebug();
        for (int i = 0; i < 5; i++) {
            Screens.tap(version.findViewById(R.id.iv_logo));
        }
        assertEquals(!debug, ApplicationConfig.getInstance().isDebug());
        ApplicationConfig.getInstance().setDebug(debug);
    }

    /** The nickname page saves the name on the server and closes. */
    @Test
    public void nickname() throws Exception {
        Screens.signIn("13800000022", null);
        Activity from = open(Activity.class, null);
        MoreSelectActivity.startDetail(from, EditTextSettingsFragment.NAME_LABEL);
        MoreSelectActivity page = next(from, MoreSelectActivity.class);
        waitFor(() -> Screens.shown(page.findViewById(R.id.et_content)));
        type(page, R.id.et_content, "Ann");
        Screens.tap(findText(page.getWindow().getDecorView(), page.getString(R.string.submit)));
        waitFor(page::isFinishing);
        assertEquals("Ann", UserManager.getInstance().getUser().getFullName());
    }

    /**
     * The clause page shows no retry row online; offline it offers the retry by its word, which reloads it
     * once back online. Its tick turns red and grey under a finger; the confirmation is sent once it is ticked,
     * then the page closes.
     */
    @Test
    public void disclaimer() throws Exception {
        Screens.signIn("13800000023", null);
        Activity from = open(Activity.class, null);
        MoreSelectActivity.startLinkPage(from, from.getString(R.string.exeception_clause_html),
                from.getString(R.string.text_exeception_clause));
        MoreSelectActivity page = next(from, MoreSelectActivity.class);
        waitFor(() -> Screens.shown(page.findViewById(R.id.ctv_accept)));
        // online, no retry row; the web engine's part: the page ends unloaded offline, and loaded after the retry
        assertFalse(Screens.shown(page.findViewById(R.id.layout_load_failed)));
        WebView web = page.findViewById(R.id.wv_browser);
        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        Runnable loaded = () -> shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(network).setActiveNetworkInfo(null);
        loaded.run();
        shadowOf(network).setActiveNetworkInfo(online);
        Screens.tap(findText(page.getWindow().getDecorView(), page.getString(R.string.load_failed_retry)));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        loaded.run();
        assertFalse(Screens.shown(page.findViewById(R.id.layout_load_failed)));
        CheckedTextView tick = page.findViewById(R.id.ctv_accept);
        for (boolean ticked : new boolean[] {true, false, true}) {
            Screens.tap(tick);
            StoreOrderJobTest.assertTicked(tick, ticked);
        }
        Screens.tap(page.findViewById(R.id.tv_accept));
        waitFor(page::isFinishing);
        assertTrue(UserManager.getInstance().getUser().isConfirmDisclaimer());
    }

    /**
     * Home opens the health table while the profile is incomplete; it refuses "next" until
     * sex, height and weight are picked, then takes the diabetes data; "complete" saves the profile
     * on the server and closes. Each picker is taken by its word, the birthday on the form's 1980-01-01.
     */
    @Test
    public void healthProfile() throws Exception {
        Screens.signIn("13800000026", null);
        Screens.bindSyncService();
        // the clause is accepted, else its page opens too
        UserManager.getInstance().setUser((UserInfo) ApiRequests.putDisclaimerConfirmation(true).execute(UserInfo.class).getValue());
        MoreSelectActivity page = next(open(HomeActivity.class, null), MoreSelectActivity.class);
        waitFor(() -> Screens.shown(page.findViewById(R.id.tv_next)));
        Screens.tap(page.findViewById(R.id.tv_next));
        assertFalse(Screens.shown(page.findViewById(R.id.tv_complete)));
        for (int id : new int[] {R.id.si_sex, R.id.si_birthday, R.id.si_height, R.id.si_weight}) {
            pick(page, id);
        }
        Screens.tap(page.findViewById(R.id.tv_next));
        waitFor(() -> Screens.shown(page.findViewById(R.id.tv_complete)));
        for (int id : new int[] {R.id.si_diabetes_mellitus_type, R.id.si_ifinsulin, R.id.si_iforal, R.id.si_diagnosis_time}) {
            pick(page, id);
        }
        Screens.tap(page.findViewById(R.id.tv_complete));
        waitFor(page::isFinishing);
        assertTrue(UserManager.getInstance().getUser().toHealthProfile().checkDiabetesInfo(false));
        assertEquals("1980-01-01", UserManager.getInstance().getUser().toHealthProfile().getBirthday());
    }

    /** Opens the picker of a form row and takes its value by its word; a day wheel shows its day, also in January. */
    private static void pick(Activity page, int row) {
        Screens.tap(page.findViewById(row));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View day = popup.getContentView().findViewById(R.id.day);
        assertTrue(day == null || !day.isShown() || findText(day, "1").getHeight() > 0);
        Screens.tap(findText(popup.getContentView(), page.getString(R.string.confirm)));
        assertFalse(popup.isShowing());
    }

    /** Taps the "me" tab until the settings page shows: the first sync may reselect the records tab when it ends. */
    private static void openSettingsTab(HomeActivity home) throws Exception {
        waitFor(() -> {
            Screens.tap(home.findViewById(R.id.bt_me));
            return Screens.shown(home.findViewById(R.id.ll_userInfo));
        });
    }

    /**
     * From the records tab the tab bar leads to the store, doctor and settings tabs, each
     * keeping the bar; the settings tab's cloud sync switch turns sync off after a confirmation; back
     * on the records tab the chart is masked until its button turns sync on again.
     */
    @Test
    public void cloudSync() throws Exception {
        Screens.signIn("13800000027", "HS0027");
        RecordDao dao = RecordDao.newInstance();
        dao.insertRecord(new Record(new Date(), 95, Record.HASHTAG_DEFAULT));
        Screens.bindSyncService();
        HomeActivity home = open(HomeActivity.class, null);
        waitFor(() -> dao.getUnsynced().isEmpty() && home.getDelegate().getCurrentFragment() instanceof RecordHomeFragment);
        Screens.closeCouponTip(home);
        // a tap on a tab fails where the page before hid the bar
        Screens.tap(home.findViewById(R.id.bt_store));
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreHomeFragment);
        Screens.tap(home.findViewById(R.id.bt_doctor));
        // the doctor page has loaded its start page before the user goes on
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof MissionHomeFragment
                && Screens.shown(home.findViewById(R.id.tv_start)));
        openSettingsTab(home);
        CheckBox sync = (CheckBox) home.findViewById(R.id.cb_sync);
        assertTrue(sync.isChecked());
        SyncPrefs.syncStatusHasUpdateToServer.set(false);
        home.findViewById(R.id.rl_cloud_sync).performClick();
        waitFor(() -> dialogShows(home.getString(R.string.confirm)));
        clickable(Screens.dialogText(home.getString(R.string.confirm)))
                .performClick();
        waitFor(() -> !sync.isChecked());
        waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
        // the server's answer was taken (a refused request flips the box too, but leaves this unset)
        assertTrue(SyncPrefs.syncStatusHasUpdateToServer.get());
        assertFalse(SyncPrefs.autoSync.get());

        Screens.tap(home.findViewById(R.id.bt_logbook));
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordHomeFragment);
        Screens.tap(home.findViewById(R.id.iv_chart));
        waitFor(() -> findText(home.findViewById(R.id.ll_mask), home.getString(R.string.guide_open_cloud_sync)) != null);
        Screens.tap(home.findViewById(R.id.tv_turn_on));
        waitFor(() -> SyncPrefs.autoSync.get());
        assertFalse(Screens.shown(home.findViewById(R.id.ll_mask)));
    }

    /** My coupons from the settings tab: the list goes on to the second page, and the first page's rows still show. */
    @Test
    public void myCouponsGoOnToTheNextPage() throws Exception {
        Screens.signIn("13800000029", "HS0029");
        String table = "coupons:" + UserManager.getInstance().getUserId();
        for (int i = 1; i <= 21; i++) {
            StandInServer.addRow(table, "{\"id\":\"c" + i + "\",\"memo\":\"Coupon " + i + "\",\"kind\":\"share\","
                    + "\"start_at\":0,\"expire_at\":4102444800000000,\"consume_at\":0,\"options\":[],"
                    + "\"rules\":[{\"limit_type\":\"exclude\",\"limit_pids\":[],\"unit\":\"price\",\"discount\":5}]}");
        }
        Screens.bindSyncService();
        HomeActivity home = open(HomeActivity.class, null);
        Screens.closeCouponTip(home);
        openSettingsTab(home);
        Screens.tap(home.findViewById(R.id.ll_invite));
        View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Coupon 1") != null);
        ListView list = (ListView) Screens.page(home).findViewById(android.R.id.list);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 21);
        list.setSelection(20);
        waitFor(() -> findText(root, "Coupon 21") != null);
        list.setSelection(0);
        waitFor(() -> findText(root, "Coupon 1") != null);
    }

    /**
     * Avatar from the settings tab's profile page: the picker's camera tile, a photo from the
     * camera (the host's part: it writes the file), the crop page, and the upload through putAvatar.
     */
    @Test
    public void avatar() throws Exception {
        Screens.signIn("13800000028", "HS0028");
        Screens.bindSyncService();
        HomeActivity home = open(HomeActivity.class, null);
        Screens.closeCouponTip(home);
        openSettingsTab(home);
        home.findViewById(R.id.ll_userInfo).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof SetHeadIconAndNameFragment);
        Screens.tap(Screens.page(home).findViewById(R.id.ll_avater));

        Intent explorerIntent = started(home, MediaExplorerActivity.class);
        MediaExplorerActivity explorer = open(MediaExplorerActivity.class, explorerIntent);
        GridView grid = (GridView) explorer.findViewById(R.id.gv_local_image_folder);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertTrue(explorer.isFinishing());
        shadowOf(home).receiveResult(explorerIntent, Activity.RESULT_OK, shadowOf(explorer).getResultIntent());

        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);

        Intent cropIntent = started(home, CropActivity.class);
        CropActivity crop = open(CropActivity.class, cropIntent);
        Screens.tap(findText(crop.getWindow().getDecorView(), crop.getString(R.string.done)));
        shadowOf(home).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitFor(() -> !UserManager.getInstance().getUser().getAvatar().isEmpty());
    }

    /** On the first run a signed-out user sees the guide; its button opens login. */
    @Test
    public void firstOpenGuide() throws Exception {
        UserManager.getInstance().saveTokens("", "", 0L);
        UserPrefs.hasRunSplash.set(false);
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(() -> Screens.shown(splash.findViewById(R.id.tv_JumptoRegister)));
        splash.findViewById(R.id.tv_JumptoRegister).performClick();
        assertTrue(UserPrefs.hasRunSplash.get());
        waitFor(() -> started(RuntimeEnvironment.getApplication(), LoginActivity.class) != null);
    }

    /**
     * The stand-in's ad is shown after the splash and its countdown opens home; on the next
     * start a tap on the ad opens home with the ad, which opens the ad's link (a product page).
     */
    @Test
    public void splashAd() throws Exception {
        Screens.signIn("13800000024", "HS0024");
        Screens.bindSyncService();
        UserPrefs.lastPullAdvTime.set(0L);
        SplashActivity splash = open(SplashActivity.class, null);
        // the ads come in on a pool thread: let them land before the splash's 2 s are up
        for (int i = 0; i < 300 && UserPrefs.advData.get().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        waitFor(() -> Screens.shown(splash.findViewById(R.id.tv_pass)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> started(splash, HomeActivity.class) != null);

        SplashActivity again = open(SplashActivity.class, null);
        waitFor(() -> Screens.shown(again.findViewById(R.id.iv_image)));
        again.findViewById(R.id.iv_image).performClick();
        HomeActivity home = next(again, HomeActivity.class);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreDetailFragment);
    }

    /** A newer version on the stand-in shows the update dialog; update downloads the package, MD5 checked, and installs it. */
    @Test
    public void appUpdate() throws Exception {
        System.setProperty("heartsquare.hosts", "https://www.app-update.example=" + System.getProperty("heartsquare.server"));
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
            LoginActivity login = open(LoginActivity.class, null);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_ok).performClick();
            waitForInstall(RuntimeEnvironment.getApplication());
        } finally {
            System.clearProperty("heartsquare.hosts");
        }
    }

    /**
     * The forced update screen (with the stand-in's update info) cannot be left by back; its
     * button downloads the package, MD5 checked, and installs it.
     */
    @Test
    public void forcedUpdateScreen() throws Exception {
        System.setProperty("heartsquare.hosts", "https://www.app-update.example=" + System.getProperty("heartsquare.server"));
        try {
            AppUpdateInfo[] info = new AppUpdateInfo[1];
            AppUpdateUtils.checkAppUpdate(new AppUpdateManager.UpdateCheckCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onCheckResult(int state, AppUpdateInfo updateInfo) {
                    info[0] = updateInfo;
                }
            });
            waitFor(() -> info[0] != null);
            Activity from = open(Activity.class, null);
            AppUpdateActivity.launch(from, info[0]);
            AppUpdateActivity screen = next(from, AppUpdateActivity.class);
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            Screens.tap(findText(screen.getWindow().getDecorView(), screen.getString(R.string.text_immediately_update)));
            waitForInstall(screen);
        } finally {
            System.clearProperty("heartsquare.hosts");
        }
    }

    /** The doctor app starts the auto login with a message; agree hands it a ticket. */
    @Test
    public void doctorAppLogin() throws Exception {
        Screens.signIn("13800000025", null);
        AutoLoginActivity login = open(AutoLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoLoginActivity.class).putExtra("extra_msg", "Log in to the doctor app"));
        waitFor(() -> Screens.shown(login.findViewById(R.id.tv_agree)));
        login.findViewById(R.id.tv_agree).performClick();
        waitFor(login::isFinishing);
        Intent result = started(login, AutoLoginActivity.class);
        assertEquals("com.solrinia.hsdoctor", result.getComponent().getPackageName());
        assertEquals(1, result.getIntExtra("login_result", 0));
        assertNotNull(result.getStringExtra("ticket"));
    }
}
