package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.clickable;
import static com.solrinia.heartsquare.Screens.findText;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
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
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.util.CommonUtils;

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
 * The store tab of the home screen against the server stand-in: products into the cart, the cart's
 * counts, totals and deletes, the address that checkout asks for, the package that asks first when a meter is
 * bound, the "me" page's addresses (region picker, default) and customer service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StoreJobTest {

    @Before
    public void signIn() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000001", null);
    }

    @After
    public void stopServer() throws Exception {
        Screens.stopServer();
    }

    @Test
    public void productFromStoreTabGoesIntoCart() throws Exception {
        HomeActivity home = Screens.openStore();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Glucose meter") != null);

        clickable(findText(root, "Glucose meter")).performClick();
        waitFor(() -> home.findViewById(R.id.ll_add_to_cart) != null);
        final TextView cartCount = (TextView) home.findViewById(R.id.tv_cart_num);
        home.findViewById(R.id.ll_add_to_cart).performClick();
        // the order popup: three pieces typed and one more by plus; the items fly to the cart, then they are posted
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) popup.findViewById(R.id.et_count)).setText("3");
        Screens.tap(popup.findViewById(R.id.ib_plus));
        popup.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "4".equals(cartCount.getText().toString()) && cartCount.getVisibility() == View.VISIBLE);

        // the back picture reads on the white page (3:1 or more)
        int back = Screens.centreColour(((ImageView) Screens.page(home).findViewById(R.id.iv_back)).getDrawable());
        assertTrue(Screens.contrast(back, Color.WHITE) >= 3);
        // the cart icon is no white on the white page, and a touch on it opens the cart
        ImageView cart = (ImageView) Screens.page(home).findViewById(R.id.iv_cart);
        assertNotEquals(Color.WHITE, ((GradientDrawable) cart.getDrawable()).getColor().getDefaultColor());
        Screens.tap(cart);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreCartFragment);
    }

    @Test
    public void cartCountsTotalsAndDelete() throws Exception {
        // two products in the cart, 9 of each (the stand-in sells 1 to 10), put there through the app's own request: the
        // stand-in's meter copied at 8.90 and 13.20, prices whose float sums drift
        IndexedValue<PageData<Product>> products = ApiRequests.getProducts(20, 1)
                .execute(new TypeToken<PageData<Product>>() {
                }.getType());
        String meter = products.getValue().getData().get(0).getId(), id = "\"id\":\"" + meter + "\"";
        String product = ApiRequests.getProduct(meter).execute((Type) null).getValue().toString();
        for (String[] copy : new String[][] {{"9001", "8.9"}, {"9002", "13.2"}}) {
            StandInServer.addRow("products", product.replace(id, "\"id\":\"" + copy[0] + "\"")
                    .replace("\"price\":199.0", "\"price\":" + copy[1]));
            assertEquals(200, ApiRequests.postCartItem(copy[0], 9).execute(ErrorResponse.class).getIndex());
        }
        HomeActivity home = Screens.openStore();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_cart)));
        home.findViewById(R.id.iv_cart).performClick();
        final TextView title = (TextView) home.findViewById(R.id.tv_title_center);
        waitFor(() -> home.getString(R.string.store_cart_title, 2).equals(title.getText().toString())
                && home.findViewById(R.id.item_view) != null);

        // ticking both (9 x 8.90 + 9 x 13.20) puts them in the total, shown in the bar below the list; the ticks'
        // pictures turn, the tick-all's with them
        final TextView total = (TextView) home.findViewById(R.id.tv_total_price);
        CheckedTextView all = (CheckedTextView) home.findViewById(R.id.ctv_check_all);
        int unticked = tick(tickOf(home, 0)), allUnticked = tick(all);
        Screens.tap(tickOf(home, 0));
        Screens.tap(tickOf(home, 1));
        assertEquals(total(home, 198.9), total.getText().toString());
        assertNotEquals(unticked, tick(tickOf(home, 0)));
        assertNotEquals(allUnticked, tick(all));
        int[] list = new int[2], bar = new int[2];
        home.findViewById(R.id.lv_content).getLocationInWindow(list);
        total.getLocationInWindow(bar);
        assertTrue(bar[1] >= list[1] + home.findViewById(R.id.lv_content).getHeight());
        // in edit mode the count goes to 10 and stops there, the product's maximum
        Screens.tap(home.findViewById(R.id.tv_title_right));
        View count = home.findViewById(R.id.item_view).findViewById(R.id.cl_count);
        waitFor(() -> Screens.shown(count.findViewById(R.id.ib_plus)));
        Screens.tap(count.findViewById(R.id.ib_plus));
        waitFor(() -> total(home, 207.8).equals(total.getText().toString()));
        Screens.tap(count.findViewById(R.id.ib_plus));
        assertEquals("10", ((TextView) count.findViewById(R.id.tv_count)).getText().toString());

        // the first unticked, the ticked second is removed after the confirmation; the white delete icon sits on a
        // coloured button
        Screens.tap(tickOf(home, 0));
        View delete = home.findViewById(R.id.iv_delete);
        assertTrue(((android.graphics.drawable.ColorDrawable) delete.getBackground()).getColor() != android.graphics.Color.WHITE);
        Screens.tap(delete);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> home.getString(R.string.store_cart_title, 1).equals(title.getText().toString()));

        // out of edit mode nothing is ticked and the total reads 0.00; the first (10 x 8.90), ticked, goes to checkout
        // for a user without a membership
        home.findViewById(R.id.tv_title_right).performClick();
        assertEquals(total(home, 0), total.getText().toString());
        Screens.tap(tickOf(home, 0));
        assertEquals(total(home, 89), total.getText().toString());
        home.findViewById(R.id.tv_order).performClick();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof OrderConfirmFragment
                && Screens.shown(home.findViewById(R.id.tv_pay_now)));

        // with no address, paying asks for one; the address added from there, with its region, is the default
        Screens.tap(home.findViewById(R.id.tv_pay_now));
        waitFor(() -> Screens.dialogShows(home.getString(R.string.text_please_fill_address)));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        addAddress(home, "1 Main Street");
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof OrderConfirmFragment && findText(root, "Ann") != null);
        assertTrue(addresses().get(0).isDefault());
        // the shipping page offers express only (the meter is not handed over in person) and returns it
        Screens.scrollTo(home.findViewById(R.id.ll_ship));
        Screens.tap(home.findViewById(R.id.ll_ship));
        waitFor(() -> Screens.shown(home.findViewById(R.id.ctv_checked_express)));
        assertFalse(Screens.shown(home.findViewById(R.id.ctv_checked_user)));
        Screens.tap(home.findViewById(R.id.ctv_checked_express));
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)));
    }

    @Test
    public void packageBoughtWithABoundMeterIsOrderedOnceConfirmed() throws Exception {
        Screens.signIn("13800000002", "HS0002"); // a user with a meter bound
        Screens.addAddress();
        // the records page's coupon tip is closed before the store tab takes that page's place
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        Screens.closeCouponTip(home);
        home.findViewById(R.id.bt_store).performClick();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> findText(root, "Meter and 12 months of strips") != null);
        Screens.scrollTo(clickable(findText(root, "Meter and 12 months of strips")));
        Screens.tap(clickable(findText(root, "Meter and 12 months of strips")));
        // Buy once the detail has loaded the package
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreDetailFragment
                && findText(Screens.page(home), "Meter and 12 months of strips") != null);
        Screens.tap(Screens.page(home).findViewById(R.id.tv_buy));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_pay_now)));

        // the package holds a meter: paying asks first; Cancel sends nothing, Confirm sends the order
        Screens.tap(home.findViewById(R.id.tv_pay_now));
        waitFor(() -> Screens.dialogShows(home.getString(R.string.text_buy_had_include_meter_tip)));
        Screens.tap(Screens.dialogText(home.getString(R.string.cancel)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Screens.orders().size());
        Screens.tap(home.findViewById(R.id.tv_pay_now));
        Screens.tap(Screens.dialogText(home.getString(R.string.confirm)));
        waitFor(() -> Screens.orders().size() == 1);
        assertEquals("Meter and 12 months of strips", Screens.orders().get(0).getOrderProducts().get(0).getName());
    }

    @Test
    public void addressAddedWithRegionPickerMadeDefaultEditedAndDeleted() throws Exception {
        Screens.addAddress();
        HomeActivity home = Screens.openStore();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_me)));
        home.findViewById(R.id.iv_me).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_address)));
        home.findViewById(R.id.ll_address).performClick();
        waitFor(() -> findText(root, "North ProvinceRiversideOld Town1 Main Street") != null);
        Screens.tap(home.findViewById(R.id.tv_add_address));
        addAddress(home, "2 Hill Road");
        String added = "North ProvinceRiversideOld Town2 Hill Road";
        waitFor(() -> findText(root, added) != null);

        // beside the earlier default, the new address becomes the default by its row's mark
        assertFalse(defaultMark(root, added).isChecked());
        Screens.tap(defaultMark(root, added));
        waitFor(() -> defaultMark(root, added).isChecked());
        // the mark turns at once; the stand-in holds the new default once the request is through
        waitFor(() -> "2 Hill Road".equals(addresses().stream().filter(Address::isDefault).findFirst().get().getDetail()));

        // the edit page saves a new name in place
        ((View) findText(root, added).getParent()).findViewById(R.id.tv_edit_address).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.et_name)));
        Screens.type(home, R.id.et_name, "Ann Lee");
        home.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> findText(root, "Ann Lee") != null && Screens.shown(home.findViewById(R.id.tv_add_address)));

        ((View) findText(root, added).getParent()).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> Screens.dialogShows(home.getString(R.string.sure_delete_address)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> findText(root, added) == null);
        assertEquals(1, addresses().size());
    }

    /** The empty cart's button, with its word, goes back to the store; the empty address list's opens the add page. */
    @Test
    public void emptyCartAndAddressListShowTheirButton() throws Exception {
        HomeActivity home = Screens.openStore();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_cart)));
        home.findViewById(R.id.iv_cart).performClick();
        waitFor(() -> Screens.shown(Screens.page(home).findViewById(R.id.tv_click_btn)));
        TextView button = (TextView) Screens.page(home).findViewById(R.id.tv_click_btn);
        assertEquals(home.getString(R.string.store_cart_empty_go_see), button.getText().toString());
        Screens.tap(button);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof StoreHomeFragment);
        home.findViewById(R.id.iv_me).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_address)));
        home.findViewById(R.id.ll_address).performClick();
        waitFor(() -> Screens.shown(Screens.page(home).findViewById(R.id.tv_click_btn)));
        Screens.tap(Screens.page(home).findViewById(R.id.tv_click_btn));
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof AddOrEditAddressFragment);
    }

    /** The tick of the cart's row {@code row}. */
    private static CheckedTextView tickOf(HomeActivity home, int row) {
        return (CheckedTextView) ((ViewGroup) home.findViewById(R.id.lv_content)).getChildAt(row).findViewById(R.id.ctv_checked);
    }

    /** The colour at the centre of the tick's picture as it is drawn now. */
    private static int tick(CheckedTextView tick) {
        return Screens.centreColour(tick.getCheckMarkDrawable());
    }

    private static String total(HomeActivity home, double total) {
        return home.getString(R.string.store_cart_total_price, CommonUtils.formatPrice(total));
    }

    private static CheckedTextView defaultMark(View root, String address) {
        return (CheckedTextView) ((View) findText(root, address).getParent()).findViewById(R.id.ctv_default);
    }

    /** Fills in the address page, the region taken from the picker, and submits it. */
    private static void addAddress(HomeActivity home, String street) throws Exception {
        final View root = home.getWindow().getDecorView();
        waitFor(() -> Screens.shown(home.findViewById(R.id.et_name)));
        Screens.type(home, R.id.et_name, "Ann");
        Screens.type(home, R.id.et_mobile, "13800000001");
        Screens.type(home, R.id.et_address, street);
        Screens.type(home, R.id.et_postcode, "100101");
        Screens.tap(home.findViewById(R.id.ll_region));
        // the region picker walks province, city and district from the stand-in
        for (String region : new String[] {"North Province", "Riverside", "Old Town"}) {
            waitFor(() -> findText(root, region) != null);
            Screens.tap(clickable(findText(root, region)));
        }
        waitFor(() -> Screens.shown(home.findViewById(R.id.tv_region)));
        assertEquals("North ProvinceRiversideOld Town", ((TextView) home.findViewById(R.id.tv_region)).getText().toString());
        Screens.tap(home.findViewById(R.id.tv_submit));
    }

    private static List<Address> addresses() {
        return (List<Address>) ApiRequests.getAddresses().execute(new TypeToken<List<Address>>() {
        }.getType()).getValue();
    }

    @Test
    public void customerServiceDialsThePhoneLink() throws Exception {
        HomeActivity home = Screens.openStore();
        waitFor(() -> Screens.shown(home.findViewById(R.id.iv_me)));
        home.findViewById(R.id.iv_me).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_customer_service)));
        home.findViewById(R.id.ll_customer_service).performClick();
        waitFor(() -> Screens.shown(home.findViewById(R.id.ll_phone)));
        Screens.tap(home.findViewById(R.id.ll_phone));

        // the phone dialog's number is a link that opens the dialer with it
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
