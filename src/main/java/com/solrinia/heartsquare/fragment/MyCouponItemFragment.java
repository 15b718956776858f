/*
 * Provides one coupon list page (used or unused), paged through PageListFragment. Each page
 * request fetches coupons from the server, then loads their full records from the coupon cache by
 * coupon code into couponMap, and bindItemView draws each row from that map. In select mode the
 * page size grows to 1000, and unused coupons are filtered to those usable with the order's
 * products. Tapping a coupon that has options sends a pre-order, or a pre-renewal, with its first
 * option. On success the coupon and the pre-order result go to the listener.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.CouponOption;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.PreOrderResult;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.view.CouponView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponItemFragment extends PageListFragment<Coupon> {

    /**
     * Picks the "used" or "unused" server query, the analytics event and the empty-state text.
     */
    private boolean isUsed;

    /**
     * Set only through newSelectInstance; the plain list leaves it false, so row taps do nothing.
     */
    private boolean isSelectMode;
    private Coupon selectedCoupon;

    private String delivery;
    private OrderSource source;
    private List<Product> products;
    private boolean invoiceNecessary;
    private OnCouponSelectedListener listener;

    /**
     * Maps coupon ids to cached records; it grows across pages and stays null until the first
     * non-empty successful page.
     */
    private Map<String, Coupon> couponMap;

    public static MyCouponItemFragment newInstance(boolean isUsed) {
        MyCouponItemFragment itemFragment = new MyCouponItemFragment();
        Bundle args = new Bundle();
        args.putBoolean("used", isUsed);
        itemFragment.setArguments(args);
        return itemFragment;
    }

    /**
     * Copies the order details from the parent's arguments under the same keys; "from" holds an
     * OrderSource ordinal.
     */
    public static MyCouponItemFragment newSelectInstance(boolean isUsed, Bundle args) {
        MyCouponItemFragment itemFragment = new MyCouponItemFragment();
        Bundle childArgs = new Bundle();
        childArgs.putBoolean("used", isUsed);
        childArgs.putBoolean("isSelectCoupon", true);
        childArgs.putParcelable("coupon", args.getParcelable("coupon"));
        childArgs.putInt("from", args.getInt("from"));
        childArgs.putString("delivery", args.getString("delivery"));
        childArgs.putParcelableArrayList("products", args.getParcelableArrayList("products"));
        childArgs.putBoolean("invoice_necessary", args.getBoolean("invoice_necessary"));
        itemFragment.setArguments(childArgs);
        return itemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isUsed = getArguments().getBoolean("used");
        isSelectMode = getArguments().getBoolean("isSelectCoupon");
        selectedCoupon = args.getParcelable("coupon");
        delivery = args.getString("delivery");
        // The plain list stores no "from", so getInt yields 0 and source becomes the first
        // OrderSource constant.
        source = OrderSource.values()[args.getInt("from")];
        products = args.getParcelableArrayList("products");
        invoiceNecessary = args.getBoolean("invoice_necessary");
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        AnalyticsHelper.onEvent(getActivity(), isUsed ? "Settings_MyCoupon_Used" : "Settings_MyCoupon_Available");
    }

    public void setListener(OnCouponSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_coupon_layout;
    }

    @Override
    protected String getPageName() {
        return "MyConponItemFragment";
    }

    @Override
    protected boolean isPageTracked() {
        return false;
    }

    @Override
    public void bindViews(TextView textView, TextView returnText) {
        // The empty text names the tab's kind, and the return text is hidden but still takes up
        // its space.
        textView.setText(isUsed ? R.string.discount_no_used_coupon : R.string.discount_no_unused_coupon);
        ViewUtils.setDrawable(textView, R.drawable.ic_no_coupon, 48);
        ViewUtils.setVisibility(returnText, View.INVISIBLE);
    }

    @Override
    protected void onPageDataUpdated(PageData<Coupon> data) {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected IndexedValue<PageData<Coupon>> createPageTask(int pageIndex) {
        Logger.d("MyCouponItemFragment", "mIsUsed :" + isUsed);
        // Select mode asks for up to 1000 coupons per page so that one request can hold the whole
        // choice; browsing uses pages of 20.
        IndexedValue<PageData<Coupon>> result = (IndexedValue<PageData<Coupon>>) ApiRequests
                .getCoupons(isUsed ? "used"
                        : "unused", isSelectMode ? 1000 : 20, pageIndex)
                .execute(new TypeToken<PageData<Coupon>>() {
                }.getType());
        // couponMap is replaced only for a successful, non-empty page. bindItemView looks each item up
        // in it by id, so the rows show the cached coupons rather than the list response.
        if (result.getIndex() == 200 && !CommonUtils.isEmpty(result.getValue().getData())) {
            Map<String, Coupon> pageMap = EntityCaches.getCouponCache().getAll(OrderUtils.getCouponCodes(result.getValue().getData()));
            // Merging into a fresh copy keeps earlier pages' entries and lets newer pages replace
            // matching ids. For example, page 1 maps A and B, and page 2 maps B and C, so the
            // result holds A, B from page 2, and C.
            Map<String, Coupon> merged = couponMap == null ? new HashMap<String, Coupon>() : new HashMap<String, Coupon>(couponMap);
            merged.putAll(pageMap);
            couponMap = merged;
            if (isSelectMode && !isUsed) {
                // On the unused tab in select mode, the page data is replaced by the cached
                // coupons that OrderUtils finds usable for the order's products; the used tab
                // keeps the server list.
                List<Coupon> coupons = OrderUtils.filterUsableCoupons(pageMap, products);
                result.getValue().setData(coupons);
            }
        }
        return result;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.my_coupon_item_layout;
    }

    @Override
    public void bindItemView(int position, View convertView, ViewGroup parent, final Coupon item) {
        CouponView couponView = (CouponView) convertView;
        // Rows show the cached record for the item's id, not the list entry itself, and the click
        // handler works on that same record.
        final Coupon cached = couponMap.get(item.getId());
        couponView.bindCoupon(cached);
        couponView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap acts only in select mode, on the unused tab, and only when the coupon has
                // at least one option.
                if (isSelectMode && !isUsed && !CommonUtils.isEmpty(cached.getOptions())) {
                    submitCoupon(cached);
                }
            }
        });
    }

    private void submitCoupon(final Coupon coupon) {
        // A renewal source calls the pre-renewal request, which takes no source; every other
        // source calls the pre-order request with its source.
        boolean isRenewal = (source == OrderSource.FROM_RENEWAL);
        String couponId = coupon.getId();
        // Only the first option is ever submitted, matching the option set on the coupon after
        // success.
        String optionId = ((CouponOption) coupon.getOptions().get(0)).getId();
        ApiRequest request = isRenewal ? ApiRequests.postPreRenewal(couponId, optionId, delivery, products, invoiceNecessary) :
                ApiRequests.postPreOrder(source, couponId, optionId, delivery, products, invoiceNecessary);
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        request.execute(PreOrderResult.class, null, new ResultCallback<PreOrderResult>() {

            @Override
            public void onResult(int stateCode, PreOrderResult result, Object requestTag) {
                LoadingDialogUtils.dismissLoading();
                if (stateCode == 200) {
                    // Without a listener a success only dismisses the dialog; the coupon's option
                    // is set just before the listener is notified.
                    if (listener != null) {
                        coupon.setCouponOption(coupon.getFirstOption());
                        listener.onCouponSelected(coupon, result);
                    }
                } else {
                    OrderUtils.showErrorMessage(getActivity(), stateCode, result);
                }
            }
        });
    }

    /**
     * Implemented by MyCouponTabFragment, which turns the selection into its activity result.
     */
    interface OnCouponSelectedListener {
        void onCouponSelected(Coupon coupon, PreOrderResult result);
    }
}
