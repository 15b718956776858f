package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.view.OrderConfirmFootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Orders from the store: the cart's checkout through order confirmation (address, invoice) to
 * Ping++ (whose stand-in answers unpaid), and the store "me" page's order counts, list, detail and
 * cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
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
        assertEquals(200, ApiRequests.postCartItem(meter.getId(), 1).execute(ErrorResponse.class).getIndex());
        Screens.bindSyncService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_store).performClick();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_cart)));
        home.findViewById(R.id.iv_cart).performClick();
        waitFor(() -> home.findViewById(R.id.item_view) != null);
        home.findViewById(R.id.item_view).findViewById(R.id.ctv_checked).performClick();
        home.findViewById(R.id.tv_order).performClick();

        // the confirmation quotes the order on the stand-in with the saved address, then orders it
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)));
        waitFor(() -> findText(root, "Ann") != null);
        String quoted = home.getString(R.string.store_cart_total_price, CommonUtils.formatPrice(199));
        waitFor(() -> findText(root, quoted) != null);

        // the invoice page asks for one with a title; the footer then shows it
        View footer = footer(root);
        footer.findViewById(R.id.layout_invoice).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_need_invoice)));
        home.findViewById(R.id.ll_need_invoice).performClick();
        Screens.type(home, R.id.et_title, "Ann Lee");
        home.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)) && ((TextView) footer.findViewById(R.id.tv_invoice_info))
                .getText().toString().contains("Ann Lee") && findText(root, quoted) != null);
        // the shipping page offers express only (the meter is not for pick-up) and returns it
        home.findViewById(R.id.ll_ship).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ctv_checked_express)));
        assertFalse(Screens.shown(home.findViewById(R.id.ctv_checked_user)));
        home.findViewById(R.id.ctv_checked_express).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)));
        home.findViewById(R.id.tv_pay_now).performClick();
        Screens.payUnpaid(home);

        // the order's page shows it waiting for payment; the ordered item has left the cart
        waitFor(() -> findText(root, home.getString(R.string.order_status_wait_for_pay)) != null);
        assertEquals(0, ((List<?>) ApiRequests.getCart().execute(List.class).getValue()).size());
        IndexedValue<PageData<OrderData>> unpaid = ApiRequests.getOrders(20, 1, "pending")
                .execute(new TypeToken<PageData<OrderData>>() {
                }.getType());
        assertEquals("Ann Lee", unpaid.getValue().getData().get(0).getOrderInvoice().getTitle());
        assertEquals("express", unpaid.getValue().getData().get(0).getDelivery());
    }

    @Test
    public void unpaidOrderCountedListedAndCanceled() throws Exception {
        List<Address> addresses = (List<Address>) ApiRequests.getAddresses()
                .execute(new TypeToken<List<Address>>() {
                }.getType()).getValue();
        meter.setQuantity(1);
        assertEquals(200, ApiRequests.postOrder(OrderSource.FROM_NONE, addresses.get(0).getId(), null, null, "express",
                List.of(meter), false, null).execute(OrderData.class).getIndex());
        Screens.bindSyncService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_store).performClick();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_me)));
        home.findViewById(R.id.iv_me).performClick();

        // the "to pay" entry counts the order, and opens the list of orders to pay
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_wait_payment))
                && findText(home.findViewById(R.id.ll_wait_payment), "1") != null);
        home.findViewById(R.id.ll_wait_payment).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_order_num)));
        clickable(home.findViewById(R.id.tv_order_num)).performClick();

        // the detail page cancels it, and the list no longer holds it
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_btn_left)));
        home.findViewById(R.id.tv_btn_left).performClick();
        waitFor(() -> Screens.dialogShows(home.getString(R.string.sure_cancel_order)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> findText(root, home.getString(R.string.no_order)) != null);
        IndexedValue<PageData<OrderData>> pending = ApiRequests.getOrders(20, 1, "pending")
                .execute(new TypeToken<PageData<OrderData>>() {
                }.getType());
        assertEquals(0, pending.getValue().getData().size());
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
}
