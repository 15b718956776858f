package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.shown;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Refund;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.server.StandInServer;

/**
 * After the sale, from the store's "me" page: a shipped order is tracked, received and deleted; a
 * received order's item is refunded, and an accepted refund gets the return's tracking number.
 * The payment stand-in answers unpaid, so the paid orders are the test's own seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
public class StoreAfterSaleJobTest {

    private HomeActivity home;
    private View root;

    @Before
    public void signIn() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000004", null);
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    @Test
    public void shippedOrderTrackedReceivedAndDeleted() throws Exception {
        seedOrder("901", 2, 1);
        openStoreMe();
        // each orders list reads its title: none to ship, the shipped one to receive
        Screens.tap(home.findViewById(R.id.ll_wait_send));
        waitFor(() -> ordersTitle(home, R.string.wait_deliver) && findText(root, home.getString(R.string.no_order)) != null);
        tapBack();
        waitFor(() -> shown(home.findViewById(R.id.ll_wait_receive)));
        Screens.tap(home.findViewById(R.id.ll_wait_receive));
        waitFor(() -> shown(home.findViewById(R.id.tv_order_num)) && ordersTitle(home, R.string.wait_receive));
        clickable(home.findViewById(R.id.tv_order_num)).performClick();

        // the tracking page, from the word Tracking, lists the courier's steps on the stand-in
        readTrack(1);
        assertTrue(((TextView) home.findViewById(R.id.tv_desc)).getText().toString().endsWith("Sent by SF Express"));
        home.onBackPressed();

        // confirming receipt on its page finishes the order and leaves the list of orders to receive
        waitFor(() -> shown(home.findViewById(R.id.tv_btn_right)));
        Screens.tap(home.findViewById(R.id.tv_btn_right));
        confirm(R.string.sure_comfirm_order);
        waitFor(() -> findText(root, home.getString(R.string.no_order)) != null);
        assertEquals(3, Screens.orders().get(0).getStatus());

        // the finished order's page deletes it by its title action
        tapBack();
        waitFor(() -> shown(home.findViewById(R.id.ll_orders)));
        Screens.tap(home.findViewById(R.id.ll_orders));
        waitFor(() -> shown(home.findViewById(R.id.tv_order_num))
                && home.getString(R.string.orders).equals(((TextView) home.findViewById(R.id.tv_title_center)).getText().toString()));
        clickable(home.findViewById(R.id.tv_order_num)).performClick();
        // received, the order has a second route, below the first
        readTrack(2);
        home.onBackPressed();
        waitFor(() -> findText(root, home.getString(R.string.delete)) != null);
        findText(root, home.getString(R.string.delete)).performClick();
        confirm(R.string.sure_delete_order);
        waitFor(() -> findText(root, home.getString(R.string.no_order)) != null);
        assertEquals(0, Screens.orders().size());
    }

    @Test
    public void refundRequestedListedAndReturnSent() throws Exception {
        seedOrder("903", 3, 0);
        long now = System.currentTimeMillis();
        // the store has accepted an earlier refund: the return's tracking number is due
        StandInServer.addRow("refunds:" + UserManager.getInstance().getUserId(), "{\"id\":\"950\",\"order_id\":\"800\","
                + "\"item_id\":\"8001\",\"name\":\"Test strips, 50\",\"image_id\":\"\",\"price\":59,\"status\":3,"
                + "\"created_at\":" + now + ",\"updated_at\":" + now + "}");
        openStoreMe();
        home.findViewById(R.id.ll_orders).performClick();
        waitFor(() -> shown(home.findViewById(R.id.tv_order_num)));
        clickable(home.findViewById(R.id.tv_order_num)).performClick();

        // the received item's refund button asks, then the stand-in takes the request
        waitFor(() -> shown(home.findViewById(R.id.tv_refund_status)));
        home.findViewById(R.id.tv_refund_status).performClick();
        confirm(R.string.sure_refund);
        waitFor(() -> Screens.dialogShows(home.getString(R.string.store_refund_request_tips)));
        Screens.tap(Screens.dialogText(home.getString(R.string.ok)));
        String applied = home.getString(R.string.order_status_refund_apply);
        waitFor(() -> applied.equals(((TextView) home.findViewById(R.id.tv_refund_status)).getText().toString()));

        // the refund list holds both: the new one for the line's two meters, and the accepted one, which takes
        // the return's courier and number
        home.onBackPressed();
        home.onBackPressed();
        waitFor(() -> shown(home.findViewById(R.id.ll_refund)));
        Screens.tap(home.findViewById(R.id.ll_refund));
        String addNumber = home.getString(R.string.add_express_sheet);
        waitFor(() -> findText(root, addNumber) != null && findText(root, home.getString(R.string.cancel)) != null
                && findText(root, CommonUtils.formatPrice(2 * 199)) != null);
        // the title's action item, to the refund guide, reads on one line beside the title
        TextView action = (TextView) home.findViewById(R.id.tv_title_right);
        assertEquals(1, action.getLineCount());
        assertTrue(action.getLeft() >= home.findViewById(R.id.tv_title_center).getRight());
        findText(root, addNumber).performClick();
        waitFor(() -> shown(home.findViewById(R.id.et_express_sheet)));
        Screens.type(home, R.id.et_company_name, "SF Express");
        Screens.type(home, R.id.et_express_sheet, "SF200");
        home.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> home.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        IndexedValue<PageData<Refund>> refunds = ApiRequests.getRefunds(20, 0)
                .execute(new TypeToken<PageData<Refund>>() {
                }.getType());
        assertEquals(4, refunds.getValue().getData().get(0).getStatus());
        assertEquals(1, refunds.getValue().getData().get(1).getStatus());

        // the list's contact row opens customer service
        waitFor(() -> shown(home.findViewById(R.id.tv_contact)));
        Screens.tap(home.findViewById(R.id.tv_contact));
        waitFor(() -> shown(home.findViewById(R.id.ll_phone)));
    }

    /**
     * Taps the order page's word Tracking; the tracking page lists {@code routes} routes (see assertRoutes), then the
     * courier's name, number and status, each read whole once scrolled to.
     */
    private void readTrack(int routes) throws Exception {
        waitFor(() -> shown(home.findViewById(R.id.tv_copy)));
        TextView word = (TextView) home.findViewById(R.id.tv_copy);
        assertEquals(home.getString(R.string.order_track_title), word.getText().toString());
        Screens.tap(word);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof OrderTrackFragment
                && ((ViewGroup) Screens.page(home).findViewById(R.id.ll_track)).getChildCount() == routes);
        assertRoutes((ViewGroup) Screens.page(home).findViewById(R.id.ll_track));
        for (int courier : new int[] {R.id.tv_express_name, R.id.tv_express_number, R.id.tv_express_status}) {
            Screens.scrollTo(Screens.page(home).findViewById(courier));
            assertTrue(Screens.whole((TextView) Screens.page(home).findViewById(courier)));
        }
    }

    /** The courier's routes read one below the other, each row as wide as the list, its date and text whole. */
    static void assertRoutes(ViewGroup track) {
        Screens.idle(); // the layout of the rows just added
        for (int i = 0; i < track.getChildCount(); i++) {
            View row = track.getChildAt(i);
            assertTrue(row.getWidth() == track.getWidth() && (i == 0 || row.getTop() >= track.getChildAt(i - 1).getBottom()));
            for (int text : new int[] {R.id.tv_date, R.id.tv_desc}) {
                Screens.scrollTo(row.findViewById(text));
                assertTrue(Screens.whole((TextView) row.findViewById(text)));
            }
        }
    }

    private void openStoreMe() throws Exception {
        home = Screens.openStore();
        root = home.getWindow().getDecorView();
        waitFor(() -> shown(home.findViewById(R.id.iv_me)));
        home.findViewById(R.id.iv_me).performClick();
        waitFor(() -> shown(home.findViewById(R.id.ll_orders)));
    }

    /** Whether the title reads the orders list's: {@code state} and the word for orders. */
    static boolean ordersTitle(HomeActivity home, int state) {
        return (home.getString(state) + home.getString(R.string.order))
                .equals(((TextView) home.findViewById(R.id.tv_title_center)).getText().toString());
    }

    /** A touch on the title bar's back, whose picture reads on the bar (3:1 or more). */
    private void tapBack() {
        TextView back = (TextView) home.findViewById(R.id.tv_title_left);
        Bitmap bar = ((BitmapDrawable) home.findViewById(R.id.tv_title_bar).getBackground()).getBitmap();
        assertTrue(Screens.contrast(Screens.centreColour(back.getCompoundDrawables()[0]), bar.getPixel(0, 0)) >= 3);
        Screens.tap(back);
    }

    private void confirm(int message) throws Exception {
        waitFor(() -> Screens.dialogShows(home.getString(message)));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /** Puts a paid order of two meters into the stand-in, with its courier once shipped. */
    private static void seedOrder(String id, int status, int subStatus) {
        long now = System.currentTimeMillis();
        StandInServer.addRow("orders:" + UserManager.getInstance().getUserId(), "{\"id\":\"" + id + "\",\"status\":"
                + status + ",\"sub_status\":" + subStatus + ",\"kind\":\"normal\",\"delivery\":\"express\","
                + "\"subtotal\":398,\"shipping\":0,\"tax\":0,\"discount\":0,\"total\":398,\"membership_level\":0,"
                + "\"created_at\":" + now + ",\"updated_at\":" + now + ",\"invoice\":null,\"products\":[{\"id\":\""
                + id + "1\",\"product_id\":\"1001\",\"quantity\":2,\"name\":\"Glucose meter\",\"price\":199,"
                + "\"status\":0,\"created_at\":" + now + "}],\"detail\":{\"full_name\":\"Ann\",\"mobile\":\"13800000002\","
                + "\"province\":\"North Province\",\"city\":\"Riverside\",\"district\":\"Old Town\","
                + "\"address\":\"1 Main Street\",\"ship_no\":\"SF100\",\"shipper\":\"SF Express\"}}");
    }
}
