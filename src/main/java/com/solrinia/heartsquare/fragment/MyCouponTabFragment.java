/*
 * Shows the user's coupons as tabs, each a MyCouponItemFragment: position 1 is the used tab, and
 * any other position is the unused tab. The plain factory makes a browsing screen. The full
 * factory packs the order details into the arguments, which each tab copies in select mode. In
 * select mode each tab reports a chosen coupon back here, and the coupon and its pre-order result
 * are returned as RESULT_OK before the screen closes. Swiping is turned off, and the title action
 * shares the invite code.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.interfaces.SwipeControllable;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.PreOrderResult;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.WeChatShareHelper;

import java.util.ArrayList;

public class MyCouponTabFragment extends BaseTabFragment implements SwipeControllable,
        MyCouponItemFragment.OnCouponSelectedListener {

    /**
     * Read back from the arguments with a default of false, so a missing key means browsing.
     */
    private boolean isSelectMode;

    public static MyCouponTabFragment newInstance() {
        MyCouponTabFragment fragment = new MyCouponTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelectCoupon", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the source as its ordinal under "from", which MyCouponItemFragment turns back into an
     * OrderSource; source must not be null, because its ordinal is read here.
     */
    public static MyCouponTabFragment newInstance(OrderSource source, String delivery,
                                                  ArrayList<Product> products,
                                                  boolean isNeedInvoice,
                                                  Coupon selectedCoupon,
                                                  boolean isSelectMode) {
        MyCouponTabFragment fragment = new MyCouponTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelectCoupon", isSelectMode);
        args.putParcelable("coupon", selectedCoupon);
        args.putInt("from", source.ordinal());
        args.putString("delivery", delivery);
        args.putParcelableArrayList("products", products);
        args.putBoolean("invoice_necessary", isNeedInvoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSelectMode = getArguments().getBoolean("isSelectCoupon", false);
    }

    @Override
    protected BaseFragment createFragment(int position) {
        BaseFragment fragment;
        if (isSelectMode) {
            // Passes this fragment's own arguments, so each tab sees the same order details; only
            // the select-mode tab gets this fragment as its listener.
            fragment = MyCouponItemFragment.newSelectInstance(position == 1, getArguments());
            ((MyCouponItemFragment) fragment).setListener(this);
        } else {
            fragment = MyCouponItemFragment.newInstance(position == 1);
        }
        return fragment;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setLeftItem(R.drawable.back, "", 0);
        setTitleResource(R.string.setting_my_red_packet, -1);
        // Action item 0 carries the invite-friends label that onActionItemClick responds to.
        setActionItem(0, getString(R.string.invite_friends), -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActionItemClick() {
        super.onActionItemClick();
        AnalyticsHelper.onEvent(getActivity(), "Settings_MyCoupon_Promo");
        // The invite action shares the invite code, in both modes.
        WeChatShareHelper.getInstance().shareInviteCode(getActivity());
    }

    @Override
    protected int getTabArrayRes() {
        return R.array.conpon_tabs;
    }

    @Override
    protected String getPageName() {
        return "MyCouponTabFragment";
    }

    @Override
    public boolean isSwipeEnabled() {
        // Returning false turns off swiping for this screen.
        return false;
    }

    @Override
    public void onCouponSelected(Coupon coupon, PreOrderResult result) {
        returnCouponResult(coupon, result);
    }

    /**
     * The caller receives the coupon under "coupon" and the pre-order result under "pre_result",
     * and the screen then closes through the activity's back handling.
     */
    private void returnCouponResult(Coupon coupon, PreOrderResult result) {
        Intent data = new Intent();
        data.putExtra("coupon", coupon);
        data.putExtra("pre_result", result);
        setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

}
