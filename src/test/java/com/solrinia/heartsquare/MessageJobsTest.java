package com.solrinia.heartsquare;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.idle;
import static com.solrinia.heartsquare.Screens.open;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.shownDialog;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.RatingBar;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.solrinia.core.ApplicationConfig;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LockedPushActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.ease.EaseManager;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.fragment.SettingsFragment;
import com.solrinia.heartsquare.fragment.SimulateDataFragment;
import com.solrinia.heartsquare.fragment.StoreCartFragment;
import com.solrinia.heartsquare.fragment.StoreHomeFragment;
import com.solrinia.heartsquare.fragment.StoreMeFragment;
import com.solrinia.heartsquare.fragment.WebPageFragment;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.DeepLinkHandler;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.FormMissionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.server.StandInServer;

/** System messages, push, web pages and deep links, customer-service chat and debug tools. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MessageJobsTest {

    private String userId;

    @Before
    public void signIn() throws Exception {
        Screens.bindSyncService();
        Screens.startServer();
        Screens.signIn("13800000014", "HS0014");
        userId = UserManager.getInstance().getUserId();
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    @Test
    public void messageListOpensTheLinkAndHomeShowsTheNewestPush() throws Exception {
        StandInServer.addRow("messages:" + userId, "{\"id\":\"m1\",\"title\":\"Strips on sale\","
                + "\"url\":\"http://127.0.0.1/sale\",\"start_at\":1700000000000000,\"hasRead\":false}");
        // an order placed makes the stand-in send a message of its own
        Product strips = ((PageData<Product>) ApiRequests.getProducts(20, 1).execute(new TypeToken<PageData<Product>>() {
        }.getType()).getValue()).getData().get(1);
        strips.setQuantity(1);
        String placed = "Order " + ((OrderData) ApiRequests.postOrder(OrderSource.FROM_NONE, null, null, null, "express",
                List.of(strips), false, null).execute(OrderData.class).getValue()).getId() + " placed, waiting for payment";
        StandInServer.addRow("pushes", "{\"id\":\"p1\",\"button_title\":\"Look\",\"url\":\"hs://store\","
                + "\"status\":\"active\",\"start_at\":0}");
        HomeActivity home = open(HomeActivity.class, null);
        // once the first sync is done, the newest push pops up; its button follows the push's link
        waitFor(() -> !LoadingDialogUtils.isLoadingShowing() && shownDialog("Look") != null);
        shownDialog("Look").findViewById(R.id.tv_button).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreHomeFragment);
        Screens.closeCouponTip(home);

        home.findViewById(R.id.bt_me).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof SettingsFragment);
        Screens.tap(Screens.page(home).findViewById(R.id.tv_title_right));
        View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Strips on sale") != null && findText(root, placed) != null);
        // each shows its start time (microseconds): the stand-in's message today's date
        assertEquals(DateUtils2.format2(1700000000000L, "MM/dd HH:mm"), time(findText(root, "Strips on sale")));
        assertEquals(DateUtils2.format2(System.currentTimeMillis(), "MM/dd"), time(findText(root, placed)).substring(0, 5));
        clickable(findText(root, "Strips on sale")).performClick();
        idle();
        Intent web = Screens.started(home, MoreSelectActivity.class);
        String extras = "";
        for (String key : web.getExtras().keySet()) {
            extras += web.getExtras().get(key);
        }
        assertTrue(extras.contains("127.0.0.1/sale"));
    }

    /** The time shown in the message row of {@code title}. */
    private static String time(View title) {
        return ((TextView) ((View) title.getParent()).findViewById(R.id.tv_time)).getText().toString();
    }

    /** The shown dialog that reads {@code text}, or null. */
    @Test
    public void pushBindsRoutesALocalNotificationAndUnbindsOnLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.init(app); // the push service hands the id to JPushReceiver
        String regId = JPushInterface.getRegistrationID(app);
        waitFor(() -> regId.equals(StandInServer.userState(userId, "reg_id")));

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        JPushUtils.scheduleLocalNotification(7, "Cart", "Strips wait in your cart", 96, 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(7) != null);
        assertNotNull(Screens.started(app, LockedPushActivity.class));

        // a tap on the notification reopens the app, which routes it to the cart
        shadowOf(notifications).getNotification(7).contentIntent.send();
        idle();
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
        assertEquals("", StandInServer.userState(userId, "reg_id"));
    }

    @Test
    public void deepLinksOpenAppPagesAndWebPages() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        DeepLinkHandler.openLink(home, "", "hs://mystore", home.getDelegate());
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreMeFragment);
        Screens.closeCouponTip(home);

        DeepLinkHandler.openLink(home, "Help", "http://127.0.0.1/help", home.getDelegate());
        idle();
        MoreSelectActivity page = open(MoreSelectActivity.class, Screens.started(home, MoreSelectActivity.class));
        waitFor(() -> page.getDelegate().getCurrentFragment() instanceof WebPageFragment);
        assertNotNull(findText(page.getWindow().getDecorView(), "Help"));
        // offline, a page that ends unloaded (the web engine's part) offers a retry by its word, which reloads it
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView web = page.findViewById(R.id.wv_browser);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Screens.tap(findText(page.getWindow().getDecorView(), page.getString(R.string.load_failed_retry)));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void chatSendsAndReceivesTextsAndRatesTheService() throws Exception {
        CustomChatActivity chat = open(CustomChatActivity.class, null);
        Screens.type(chat, R.id.et_content, "My meter shows E-3");
        chat.findViewById(R.id.tv_send).performClick();
        View root = chat.getWindow().getDecorView();
        waitFor(() -> findText(root, "My meter shows E-3") != null);

        ChatClient.getInstance().getChat().receiveMessage(
                new Message(EaseManager.SERVICE_ID, "Please change the strip", Message.Direct.RECEIVE));
        Message rate = new Message(EaseManager.SERVICE_ID, "Rate us", Message.Direct.RECEIVE);
        rate.setAttribute("weichat", "{\"ctrlType\":\"inviteEnquiry\",\"ctrlArgs\":{\"inviteId\":1}}");
        ChatClient.getInstance().getChat().receiveMessage(rate);
        waitFor(() -> findText(root, "Please change the strip") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rb_eval)).setRating(2);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        List<Message> sent = ChatClient.getInstance().getChat().getConversation(EaseManager.SERVICE_ID)
                .getAllMessages();
        String answer = sent.get(sent.size() - 1).getStringAttribute("weichat", "");
        assertTrue(answer, answer.contains("\"enquiry\"") && answer.contains("\"summary\":2,"));
        Screens.tap(findText(root, chat.getString(R.string.back)));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void fiveTapsOnTheVersionLogoTurnOnDebugAndItsDataSimulator() throws Exception {
        try {
            HomeActivity home = open(HomeActivity.class, null);
            // the first sync's loading dialog keeps taps off the tabs until it is done
            waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
            Screens.closeCouponTip(home);
            home.findViewById(R.id.bt_me).performClick();
            waitFor(() -> home.getDelegate().getCurrentFragment() instanceof SettingsFragment);
            assertFalse(home.findViewById(R.id.ll_data).isShown());
            Screens.tap(Screens.page(home).findViewById(R.id.tv_title_left));
            waitFor(() -> shown(home.findViewById(R.id.ll_version)));
            Screens.tap(home.findViewById(R.id.ll_version));
            MoreSelectActivity version = open(MoreSelectActivity.class, Screens.started(home, MoreSelectActivity.class));
            waitFor(() -> shown(version.findViewById(R.id.iv_logo)));
            for (int i = 0; i < 5; i++) {
                Screens.tap(version.findViewById(R.id.iv_logo));
            }
            assertTrue(ApplicationConfig.getInstance().isDebug());

            // the next start of the home screen offers the data simulator, which works on the user's
            // task (in the app's cache, where the mission pages load it)
            assertEquals(200, ApiRequests.postDefaultTask().execute(Task.class).getIndex());
            ValueCaches.getTask().load();
            HomeActivity again = open(HomeActivity.class, null);
            waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
            again.findViewById(R.id.bt_me).performClick();
            waitFor(() -> shown(again.findViewById(R.id.ll_data)));
            Screens.tap(again.findViewById(R.id.ll_data));
            waitFor(() -> again.getDelegate().getCurrentFragment() instanceof SimulateDataFragment);
            // its grid holds the stand-in's default plan: three days, each with its test (before breakfast, the first channel)
            int[][] cells = ((FormMissionView) again.findViewById(R.id.formMissionView)).getCellValue();
            waitFor(() -> cells[0][0] + cells[1][0] + cells[2][0] == 3);
            // its task status change, confirmed, then picked from the list, reaches the server
            Screens.tap(Screens.page(again).findViewById(R.id.tv_change));
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            Screens.tap(Screens.dialogText("doing-进行中的任务"));
            waitFor(() -> "doing".equals(((Task) ApiRequests.getCurrentTask().execute(Task.class).getValue()).getStatus()));
        } finally {
            ApplicationConfig.getInstance().setDebug(false);
        }
    }
}
