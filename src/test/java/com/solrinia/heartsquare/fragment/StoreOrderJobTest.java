package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.view.OrderConfirmFootView;
import com.solrinia.heartsquare.view.RadioLayout;
import com.solrinia.heartsquare.view.StoreCartItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Type;
import java.util.List;

import standin.server.StandInServer;

/**
 * Orders from the store: the cart's checkout through order confirmation (address, coupon, invoice) to
 * Ping++ (whose stand-in answers unpaid), and the store "me" page's order counts, list, detail and
 * cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StoreOrderJobTest {

    private Product meter;

    @Before
    public void signIn() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000003", null);
        Screens.addAddress();
        IndexedValue<PageData<Product>> products = ApiRequests.getProducts(20, 1)
                .execute(new TypeToken<PageData<Product>>() {
                }.getType());
        meter = products.getValue().getData().get(0);
    }

    @After
    public void stopServer() throws Exception {
        Screens.stopServer();
    }

    @Test
    public void cartOrderStaysUnpaid() throws Exception {
        // three products in the cart (the stand-in is given a meter, a control solution and a meter case, each sent
        // by express or handed over in person) and a coupon of 10
        String product = ApiRequests.getProduct(meter.getId()).execute((Type) null).getValue().toString()
                .replace("\"delivery\":\"express\"", "\"delivery\":\"express,f2fdb\"");
        String id = "\"id\":\"" + meter.getId() + "\"";
        StandInServer.addRow("products", product.replace(id, "\"id\":\"9000\""));
        StandInServer.addRow("products", product.replace(id, "\"id\":\"9001\"").replace("Glucose meter", "Control solution"));
        StandInServer.addRow("products", product.replace(id, "\"id\":\"9002\"").replace("Glucose meter", "Meter case"));
        for (String[] item : new String[][] {{"9000", "1"}, {"9001", "2"}, {"9002", "1"}}) {
            assertEquals(200, ApiRequests.postCartItem(item[0], Integer.parseInt(item[1])).execute(ErrorResponse.class).getIndex());
        }
        assertEquals(200, ApiRequests.putCouponTask(true, "pending").execute(String.class).getIndex());
        assertEquals(200, ApiRequests.putCouponTask(true, "finished").execute(String.class).getIndex());
        HomeActivity home = Screens.openStore();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_cart)));
        home.findViewById(R.id.iv_cart).performClick();
        waitFor(() -> home.findViewById(R.id.item_view) != null);
        Screens.tap(home.findViewById(R.id.fl_checked_all));
        Screens.tap(home.findViewById(R.id.tv_order));

        // the confirmation draws the three rows and quotes them (4 x 199) with the saved address
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)));
        waitFor(() -> findText(root, "Ann") != null);
        // swiped to, the address pager's next page, the one that adds an address, says so; swiped back for the payment
        ViewPager pager = (ViewPager) Screens.page(home).findViewById(R.id.vp_content);
        Screens.touch(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, -pager.getWidth() * 0.8f, 0);
        waitFor(() -> pager.getCurrentItem() == pager.getAdapter().getCount() - 1
                && findText(pager, home.getString(R.string.add_new_address)) != null);
        Screens.touch(pager, pager.getWidth() * 0.1f, pager.getHeight() / 2f, pager.getWidth() * 0.8f, 0);
        waitFor(() -> pager.getCurrentItem() == 0);
        final TextView total = (TextView) home.findViewById(R.id.tv_outer_total_price);
        waitFor(() -> total(home, 796).equals(total.getText().toString()));
        int[] at = new int[2];
        total.getLocationInWindow(at);
        assertTrue(at[1] + total.getHeight() <= root.getHeight());
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.ll_products);
        Screens.scrollTo(rows.getChildAt(4));
        assertTrue(rows.getChildAt(4) instanceof StoreCartItemView && rows.getChildAt(4).getWidth() > 0);

        // the footer's last row reads its word beside the shipping amount
        View footer = footer(root);
        assertBeside(footer.findViewById(R.id.tv_shipping), home.getString(R.string.store_order_shiping));

        // the coupon takes 10 off the total shown
        Screens.scrollTo(footer.findViewById(R.id.ll_coupon));
        Screens.tap(footer.findViewById(R.id.ll_coupon));
        waitFor(() -> findText(root, "Measuring task done") != null);
        clickable(findText(root, "Measuring task done")).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)) && total(home, 786).equals(total.getText().toString()));

        // the invoice page asks for a company's VAT invoice with a title; the company's details are filled in
        Screens.scrollTo(footer.findViewById(R.id.layout_invoice));
        Screens.tap(footer.findViewById(R.id.layout_invoice));
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_need_invoice)));
        Screens.tap(home.findViewById(R.id.ll_need_invoice));
        Screens.tap(home.findViewById(R.id.rl_department));
        Screens.type(home, R.id.et_title, "Ann Lee");
        Screens.tap(home.findViewById(R.id.rl_special));
        waitFor(() -> Screens.shown(home.findViewById(R.id.et_identifier)));
        Screens.type(home, R.id.et_company_name, "Acme Ltd");
        Screens.type(home, R.id.et_identifier, "91310000123456789X");
        home.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_sure)));
        // back from the VAT form, only the chosen type reads checked
        assertTrue(((RadioLayout) home.findViewById(R.id.rl_special)).isChecked());
        assertFalse(((RadioLayout) home.findViewById(R.id.rl_common)).isChecked());
        Screens.tap(home.findViewById(R.id.tv_sure));
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)) && ((TextView) footer.findViewById(R.id.tv_invoice_info))
                .getText().toString().contains("Ann Lee") && total(home, 786).equals(total.getText().toString()));
        // the shipping page ticks the method taken, each tick beside its word: hand-over, taken and confirmed, is
        // ticked when the page opens again, and express is taken back
        int[][] methods = {{R.id.ctv_checked_express, R.string.store_shiping_express}, {R.id.ctv_checked_user, R.string.store_shiping_user}};
        for (int taken = 0; taken < 2; taken++) {
            Screens.scrollTo(home.findViewById(R.id.ll_ship));
            Screens.tap(home.findViewById(R.id.ll_ship));
            waitFor(() -> Screens.shown(home.findViewById(R.id.ctv_checked_user)));
            for (int i = 0; i < 2; i++) {
                View tick = home.findViewById(methods[i][0]);
                assertTrue(findText((View) tick.getParent(), home.getString(methods[i][1])) != null);
                assertTicked((CheckedTextView) tick, i == taken);
            }
            Screens.tap(home.findViewById(methods[1 - taken][0]));
            if (taken == 0) {
                waitFor(() -> Screens.dialogShows(home.getString(R.string.store_select_user_comfirm)));
                Screens.tap(Screens.dialogText(home.getString(R.string.confirm)));
            }
            waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)) && total(home, 786).equals(total.getText().toString()));
        }
        // the pay rows' tick follows a finger to UnionPay (installed here, the host's part), back and again, and Pay
        // charges it
        PackageInfo unionPay = new PackageInfo();
        unionPay.packageName = "com.unionpay";
        shadowOf(home.getPackageManager()).installPackage(unionPay);
        int[] channels = {R.id.ctv_checked_alipay, R.id.ctv_checked_unionpay};
        for (int pick : new int[] {1, 0, 1}) {
            Screens.scrollTo(footer.findViewById(channels[pick]));
            Screens.tap(footer.findViewById(channels[pick]));
            assertTicked((CheckedTextView) footer.findViewById(channels[pick]), true);
            assertTicked((CheckedTextView) footer.findViewById(channels[1 - pick]), false);
        }
        Screens.tap(home.findViewById(R.id.tv_pay_now));
        assertEquals("upacp", new JSONObject(Screens.payUnpaid(home)).getString("channel"));

        // the order's page shows it waiting for payment; the ordered items have left the cart
        waitFor(() -> findText(root, home.getString(R.string.order_status_wait_for_pay)) != null);
        assertEquals(0, ((List<?>) ApiRequests.getCart().execute(List.class).getValue()).size());
        IndexedValue<PageData<OrderData>> unpaid = ApiRequests.getOrders(20, 1, "pending")
                .execute(new TypeToken<PageData<OrderData>>() {
                }.getType());
        // sent with the coupon, the VAT invoice and the total that was shown
        OrderData order = unpaid.getValue().getData().get(0);
        assertEquals(3, order.getOrderProducts().size());
        assertEquals(786, order.getTotal(), 0.001);
        assertEquals("special", order.getOrderInvoice().getKind());
        assertEquals("Acme Ltd", order.getOrderInvoice().getSpName());
        assertEquals("Ann Lee", order.getOrderInvoice().getTitle());
        assertEquals(home.getString(R.string.store_order_invoice_content), order.getOrderInvoice().getContent());
        assertEquals("express", order.getDelivery());
    }

    @Test
    public void unpaidOrderCountedListedAndCanceled() throws Exception {
        List<Address> addresses = (List<Address>) ApiRequests.getAddresses()
                .execute(new TypeToken<List<Address>>() {
                }.getType()).getValue();
        meter.setQuantity(1);
        IndexedValue<OrderData> unpaid = ApiRequests.postOrder(OrderSource.FROM_NONE, addresses.get(0).getId(), null, null,
                "express", List.of(meter), false, null).execute(OrderData.class);
        assertEquals(200, unpaid.getIndex());
        HomeActivity home = Screens.openStore();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_me)));
        home.findViewById(R.id.iv_me).performClick();

        // the "to pay" entry counts the order, and opens the list of orders to pay
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_wait_payment))
                && findText(home.findViewById(R.id.ll_wait_payment), "1") != null);
        Screens.tap(home.findViewById(R.id.ll_wait_payment));
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_order_num))
                && StoreAfterSaleJobTest.ordersTitle(home, R.string.wait_payment));

        // its Pay asks for the pay type: UnionPay is chosen (WeChat, not installed, is not offered) and the
        // charge asks for it
        Screens.tap(home.findViewById(R.id.tv_operator_right));
        Dialog popup = ShadowDialog.getLatestDialog();
        Screens.tap(popup.findViewById(R.id.rl_item));
        assertFalse(Screens.shown(popup.findViewById(R.id.rl_item_wechat)));
        Screens.tap(popup.findViewById(R.id.rl_item_unionpay));
        assertEquals(home.getString(R.string.pay_unionpay), ((TextView) popup.findViewById(R.id.tv_pay_title)).getText().toString());
        Screens.tap(popup.findViewById(R.id.tv_pay));
        assertEquals("upacp", new JSONObject(Screens.payUnpaid(home)).getString("channel"));

        // its page pays it again from its bar, then cancels it, and the list no longer holds it
        Screens.tap(home.findViewById(R.id.tv_state)); // the order number itself keeps a long press
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_btn_right)));
        // its amounts read with their words, each word beside its amount
        int[][] amounts = {{R.id.tv_total_price, R.string.store_order_total_price}, {R.id.tv_coupon, R.string.store_order_coupon},
                {R.id.tv_shiping, R.string.store_order_shiping}};
        for (int[] amount : amounts) {
            assertBeside(Screens.page(home).findViewById(amount[0]), home.getString(amount[1]));
        }
        Screens.tap(home.findViewById(R.id.tv_btn_right));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay));
        assertEquals(unpaid.getValue().getId(), new JSONObject(Screens.payUnpaid(home)).getString("order_no"));
        Screens.tap(home.findViewById(R.id.tv_btn_left));
        waitFor(() -> Screens.dialogShows(home.getString(R.string.sure_cancel_order)));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitFor(() -> findText(root, home.getString(R.string.no_order)) != null);
        IndexedValue<PageData<OrderData>> pending = ApiRequests.getOrders(20, 1, "pending")
                .execute(new TypeToken<PageData<OrderData>>() {
                }.getType());
        assertEquals(0, pending.getValue().getData().size());
    }

    private static String total(HomeActivity home, double total) {
        return home.getString(R.string.store_cart_total_price, CommonUtils.formatPrice(total));
    }

    /** The confirmation page's footer (payment, coupon and invoice rows). */
    private static View footer(View view) {
        if (view instanceof OrderConfirmFootView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = footer(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tick draws red ic_select when ticked, grey ic_unselect when not. */
    static void assertTicked(CheckedTextView tick, boolean ticked) {
        assertTrue("no picture", tick.getCheckMarkDrawable() != null);
        int picture = ticked ? R.drawable.ic_select : R.drawable.ic_unselect;
        assertEquals(Screens.centreColour(tick.getContext().getDrawable(picture)), Screens.centreColour(tick.getCheckMarkDrawable()));
    }

    /** The amount is shown in a row with its word, at the same top. */
    private static void assertBeside(View amount, String word) {
        TextView label = findText((View) amount.getParent(), word);
        assertTrue(word, label != null && label.getWidth() > 0 && label.getTop() == amount.getTop() && amount.getWidth() > 0);
    }

}
