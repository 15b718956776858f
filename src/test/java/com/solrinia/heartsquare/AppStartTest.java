package com.solrinia.heartsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.HealthProfile;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.fragment.FirstOpenFragment;
import com.solrinia.heartsquare.fragment.RegisterFragment;
import com.solrinia.heartsquare.fragment.RecordSyncFragment;
import com.solrinia.heartsquare.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host's part under Robolectric. The server stand-in runs on 127.0.0.1, the app is
 * pointed at it by the JVM settings it reads, the launcher activity of the manifest starts from
 * its launch intent, and every activity the app starts is started in turn while the main looper
 * runs (timers included). The text of the screen reached is printed and its picture written to
 * target/start*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        Screens.startServer();
        System.setProperty("heartsquare.hosts", "https://www.app-update.example=" + System.getProperty("heartsquare.server"));
        Screens.bindSyncService();
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
        System.clearProperty("heartsquare.hosts");
    }

    /** A new user reaches the first-open guide (or, once it has been seen, the register page). */
    @Test
    public void newUserReachesGuideOrRegisterPage() throws Exception {
        Activity screen = start("target/start.png");
        Fragment page = currentPage(screen);
        assertTrue(String.valueOf(page), page instanceof FirstOpenFragment
                || screen instanceof LoginActivity && page instanceof RegisterFragment);
    }

    /** A signed-in user with a bound meter reaches the home screen, its tab bar on the records tab. */
    @Test
    public void signedInUserReachesHome() throws Exception {
        Screens.signIn("13800000001", "HS0001");
        // A returning user has accepted the clause and filled in the profile, else those pages open
        // over the home screen.
        ApiRequests.putDisclaimerConfirmation(true).execute(UserInfo.class);
        IndexedValue<UserInfo> user = ApiRequests.putHealthProfile(new HealthProfile("male", "1980-01-01", "t2",
                "2015-01-01", 170, 70, "NO", HealthProfile.INSULINE_NO)).execute(UserInfo.class);
        assertEquals(200, user.getIndex());
        UserManager.getInstance().setUser(user.getValue());

        Activity screen = start("target/start-signed-in.png");
        assertTrue(screen.toString(), screen instanceof HomeActivity);
        assertTrue(String.valueOf(currentPage(screen)), currentPage(screen) instanceof RecordSyncFragment);
        View recordsTab = screen.findViewById(R.id.bt_logbook);
        assertTrue(recordsTab.isShown() && recordsTab.isSelected());
    }

    /**
     * Starts the launcher activity of the manifest, then each activity the app starts, as the
     * system would; returns the last one that is not finishing once no more are started.
     */
    private Activity start(String png) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity activity = Screens.open(Class.forName(name).asSubclass(Activity.class), intent);
            runLooper(12000);
            intent = shadowOf(app).getNextStartedActivity();
            if (!activity.isFinishing()) {
                screen = activity;
            }
        }
        List<String> texts = new ArrayList<>();
        visibleText(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " / "
                + currentPage(screen).getClass().getSimpleName() + "\n  " + String.join("\n  ", texts));
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Screens.drawn(decor);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        return screen;
    }

    /** Lets the main looper run for the given time in steps, giving request threads real time. */
    private static void runLooper(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment currentPage(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private static void visibleText(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
