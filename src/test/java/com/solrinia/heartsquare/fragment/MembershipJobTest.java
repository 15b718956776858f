package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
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

/**
 * From the home screen's membership starter: the renewal options, the renewal order with a coupon
 * chosen, and Ping++, whose stand-in answers unpaid, so the order waits for payment and the history
 * shows no membership; the coupon list and its WeChat invite (WeChat is not installed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipJobTest {

    @Before
    public void signIn() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000002", null);
        Screens.addAddress();
    }

    @After
    public void stopServer() throws Exception {
        Screens.stopServer();
    }

    @Test
    public void renewalWithCouponStaysUnpaid() throws Exception {
        assertEquals(200, ApiRequests.putCouponTask(true, "pending").execute(String.class).getIndex());
        assertEquals(200, ApiRequests.putCouponTask(true, "finished").execute(String.class).getIndex());
        // a second option, 6 months of a lower level, beside the stand-in's 12 months of Gold
        IndexedValue<PageData<Product>> products = ApiRequests.getProducts(20, 1)
                .execute(new TypeToken<PageData<Product>>() {
                }.getType());
        StandInServer.addRow("renewals", "{\"title\":\"Silver, 6 months\",\"new_level\":1,\"product_id\":\""
                + products.getValue().getData().get(1).getId() + "\",\"duration\":6,\"renew\":false,\"checked\":false,\"status\":1}");
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        MoreSelectActivity.startFragmentFourteen(home);
        MoreSelectActivity page = open(home, 14);
        final View root = page.getWindow().getDecorView();
        // the non-member picks the other option, then the preselected one again
        String sixMonths = page.getString(R.string.vip_renewal_duration, 6);
        waitFor(() -> findText(root, sixMonths) != null);
        Screens.clickable(findText(root, sixMonths)).performClick();
        String twelveMonths = page.getString(R.string.vip_renewal_duration, 12);
        waitFor(() -> !((Checkable) Screens.clickable(findText(root, twelveMonths)).findViewById(R.id.ctv_checked)).isChecked());
        Screens.clickable(findText(root, twelveMonths)).performClick();

        page.findViewById(R.id.tv_renew).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> page.findViewById(R.id.tv_pay_now) != null && page.findViewById(R.id.tv_pay_now).isShown());

        // once the first quote is back, the coupon row lists the usable coupons; one is chosen
        String quoted = page.getString(R.string.store_cart_total_price, CommonUtils.formatPrice(299));
        waitFor(() -> findText(root, quoted) != null);
        Screens.scrollTo(page.findViewById(R.id.ll_coupon));
        Screens.tap(page.findViewById(R.id.ll_coupon));
        waitFor(() -> findText(root, "Measuring task done") != null);
        Screens.clickable(findText(root, "Measuring task done")).performClick();
        // the total shown is the discounted one before paying
        String discounted = page.getString(R.string.store_cart_total_price, CommonUtils.formatPrice(289));
        waitFor(() -> findText(root, "Measuring task done") == null && findText(root, discounted) != null);
        Screens.tap(page.findViewById(R.id.tv_pay_now));

        // the app hands the charge to the payment screen; the Ping++ stand-in answers unpaid
        Screens.payUnpaid(page);

        String waiting = page.getString(R.string.order_status_wait_for_pay);
        waitFor(() -> findText(root, waiting) != null);
        IndexedValue<PageData<OrderData>> unpaid = ApiRequests.getOrders(20, 1, "pending")
                .execute(new TypeToken<PageData<OrderData>>() {
                }.getType());
        // the order took the coupon's 10 off, as the total shown
        assertEquals(289, unpaid.getValue().getData().get(0).getTotal(), 0.001);
    }

    @Test
    public void couponsListedAndInviteSharesByWeChat() throws Exception {
        // a finished measuring task earns a coupon on the stand-in
        assertEquals(200, ApiRequests.putCouponTask(true, "pending").execute(String.class).getIndex());
        assertEquals(200, ApiRequests.putCouponTask(true, "finished").execute(String.class).getIndex());
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        final View root = home.getWindow().getDecorView();
        home.findViewById(R.id.bt_me).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_invite)));
        home.findViewById(R.id.ll_invite).performClick();
        waitFor(() -> findText(root, "Measuring task done") != null);

        // the title's invite opens the invite page; its share link finds no WeChat installed
        home.findViewById(R.id.tv_title_right).performClick();
        MoreSelectActivity page = open(home, 4);
        waitFor(() -> page.findViewById(R.id.wv_browser) != null);
        WebView web = (WebView) page.findViewById(R.id.wv_browser);
        // the invite page opens with the user's own invite code
        String code = StandInServer.userState(UserManager.getInstance().getUserId(), "invite_code");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("?code=" + code));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://ss.vendor.example/app_share_code/share_my_code");
        String notInstalled = page.getString(R.string.first_install_wxapp);
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyShowsNoMembershipBeforePayment() throws Exception {
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        MoreSelectActivity.startFragmentFourteen(home);
        MoreSelectActivity page = open(home, 14);
        waitFor(() -> page.findViewById(R.id.ctv_checked) != null);
        page.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> Screens.shown(page.findViewById(R.id.tv_begin_date))
                && page.getString(R.string.none).equals(((TextView) page.findViewById(R.id.tv_begin_date)).getText().toString()));
    }

    @Test
    public void goldMemberReadsTheCardAndReachesRenewalFromMeTab() throws Exception {
        // Gold memberships (times in microseconds), given by the stand-in's test hook, come with the sign-in:
        // a current one, 30 and a half days left
        long now = System.currentTimeMillis() * 1000, day = 86_400_000_000L;
        Context app = RuntimeEnvironment.getApplication();
        renewFromMeTab(now - day, now + 30 * day + day / 2, app.getString(R.string.text_member_surplus_days, "30"),
                app.getString(R.string.setting_renewal));
        // an expired one, which the stand-in answers as no member
        renewFromMeTab(now - 400 * day, now - 35 * day, app.getString(R.string.settings_member_expired),
                app.getString(R.string.setting_renew_vip));
        assertFalse(JsonUtils.getBoolean((String) ApiRequests.getVip().execute(String.class).getValue(), "vip", true));
    }

    /**
     * Signs in as a Gold member from {@code sos} to {@code eos}: the Me tab's card shows its texts, each
     * in the level's colour, which reads on the card's picture; a tap on {@code renew} opens the renewal page.
     */
    private static void renewFromMeTab(long sos, long eos, String days, String renew) throws Exception {
        StandInServer.setMembership(UserManager.getInstance().getUserId(), "{\"id\":1,\"name\":\"Gold\",\"level\":2,"
                + "\"description\":\"Gold member\",\"sos\":" + sos + ",\"eos\":" + eos + "}");
        assertEquals(200, Screens.login("13800000002", "secret"));
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        // the first sync's loading dialog keeps taps off the tabs until it is done
        waitFor(() -> !LoadingDialogUtils.isLoadingShowing());
        Screens.tap(home.findViewById(R.id.bt_me));
        waitFor(() -> findText(home.getWindow().getDecorView(), days) != null);
        View card = (View) home.findViewById(R.id.tv_member_card).getParent().getParent();
        int ground = ((BitmapDrawable) card.getBackground()).getBitmap().getPixel(0, 0);
        for (String text : new String[] {"Gold", "Gold member", days, renew}) {
            assertTrue(text, Screens.contrast(findText(card, text).getCurrentTextColor(), ground) >= 4.5f);
        }
        // the level line: each level's word has its share of the line, whole on the card, and reads on it
        for (String level : home.getResources().getStringArray(R.array.member_tip)) {
            TextView word = findText(home.findViewById(R.id.ll_member_status), level);
            Rect seen = new Rect();
            int[] at = new int[2];
            word.getLocationOnScreen(at);
            int from = at[0] + word.getTotalPaddingLeft() + (int) word.getLayout().getLineLeft(0);
            assertTrue(level, word.getWidth() > 0 && word.getLineCount() == 1 && word.getGlobalVisibleRect(seen)
                    && from >= seen.left && from + word.getLayout().getLineWidth(0) <= seen.right);
            assertTrue(level, Screens.contrast(word.getCurrentTextColor(), ground) >= 4.5f);
        }
        Screens.tap(findText(card, renew));
        MoreSelectActivity page = open(home, 14);
        waitFor(() -> page.findViewById(R.id.ctv_checked) != null);
    }

    /** Opens the page {@code id} that the home screen started (other pages, e.g. the disclaimer, may start too). */
    private static MoreSelectActivity open(HomeActivity home, int id) throws Exception {
        final Intent[] page = new Intent[1];
        waitFor(() -> {
            for (Intent next = Screens.started(home, MoreSelectActivity.class); next != null;
                    next = Screens.started(home, MoreSelectActivity.class)) {
                if (next.getIntExtra("fragment_id", 0) == id) {
                    page[0] = next;
                }
            }
            return page[0] != null;
        });
        return Screens.open(MoreSelectActivity.class, page[0]);
    }
}
