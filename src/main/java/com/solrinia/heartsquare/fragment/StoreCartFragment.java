/*
 * Shows the shopping cart as a list and keeps a running selected count and total price as the user
 * checks products, changes quantities or deletes them. The cart is fetched with
 * ApiRequests.getCart into the inherited items list. refreshList then rebuilds cartItems, which
 * the inner adapter reads, so rows can be left out while keeping their index in items. Edit mode
 * hides system-source products and swaps the bottom bar from total and order to select-all and
 * delete. Checkout loads the member attribute, checks membership, then opens the order
 * confirmation. When opened from the splash screen, a one-time mask points at the order button.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.ui.LazyLoadable;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.CartProduct;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.MemberAttribute;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ConfigUtil;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.CountLayout;
import com.solrinia.heartsquare.view.StoreCartItemView;

import java.util.ArrayList;
import java.util.List;

public class StoreCartFragment extends ListFragment<CartProduct> implements View.OnClickListener, LazyLoadable,
        SelectionListener<CartProduct>, CountLayout.CountChangedListener, StoreCartItemView.CheckedListener {

    /**
     * Keys are indexes into items and values are the products shown. SparseArray keeps keys
     * sorted, so adapter positions follow cart order even when edit mode skips products.
     */
    private SparseArray<CartProduct> cartItems;

    private CheckedTextView       checkAllBox;

    private TextView              selectAllView;

    private TextView              totalPriceView;

    private TextView              orderView;

    private ImageView             deleteView;

    private FrameLayout           checkAllLayout;

    private LinearLayout          totalPriceLayout;

    /**
     * Set only for a splash-screen source, and cleared when the guide is dismissed or back is
     * pressed. While set, isLazyLoadEnabled returns true.
     */
    private boolean               showGuide;

    /**
     * Passed to OrderConfirmFragment on the first checkout only, then cleared in goPayment.
     */
    private boolean               fromSplash;

    private boolean               editMode              = false;

    /**
     * Holds the number of system-source products, as counted by countSelected. When it equals the
     * item count, nothing is editable, so the edit action is hidden and ignored.
     */
    private int                   checkedCount;

    /**
     * Counts unavailable products during select-all, so they can be subtracted from selectedCount.
     */
    private int                   discountedCount;

    /**
     * Number of checked, available products. It labels the order button and blocks checkout at
     * zero.
     */
    private int                   selectedCount;

    /**
     * Sum of price times quantity over checked, available products. It is kept up incrementally by
     * onChecked and adjustTotal, and rebuilt from scratch by toggleSelectAll. Float sums drift by
     * millionths, so updateTotalPrice shows it rounded to cents (an emptied selection reads 0.00).
     */
    private float                 totalPrice;

    /**
     * Shown in the title only before the cart has loaded (refreshHeader(true)). Afterwards the
     * title uses items.size().
     */
    private int                   cartCount;

    private OrderSource           fromSource;

    public static StoreCartFragment newInstance(int cartCount) {
        return newInstance(cartCount, OrderSource.FROM_NONE);
    }

    /**
     * The source is stored as its enum ordinal, and onCreate maps it back by indexing
     * OrderSource.values().
     */
    public static StoreCartFragment newInstance(int cartCount, OrderSource from) {
        StoreCartFragment f = new StoreCartFragment();
        Bundle args = new Bundle();
        args.putInt("cart_count", cartCount);
        args.putInt("from", from.ordinal());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        cartCount = args.getInt("cart_count");
        fromSource = OrderSource.values()[args.getInt("from")];
        if (fromSource == OrderSource.FROM_SPLASH) {
            showGuide = true;
            fromSplash = true;
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setActionItem(R.drawable.back, "", -1);
        // Nothing has loaded yet, so the title shows the count handed to newInstance.
        refreshHeader(true);
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        checkAllBox = (CheckedTextView) root.findViewById(R.id.ctv_check_all);
        checkAllLayout = (FrameLayout) root.findViewById(R.id.fl_checked_all);
        totalPriceLayout = (LinearLayout) root.findViewById(R.id.ll_total_price);
        selectAllView = (TextView) root.findViewById(R.id.tv_select_all);
        totalPriceView = (TextView) root.findViewById(R.id.tv_total_price);
        orderView = (TextView) root.findViewById(R.id.tv_order);
        deleteView = (ImageView) root.findViewById(R.id.iv_delete);
        // The bottom bar starts at 0.00 and zero products until a selection exists.
        updateTotalPrice(0);
        updateOrderCount(0);
        orderView.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public IndexedValue<List<CartProduct>> loadData() {
        return ApiRequests.getCart().execute(new TypeToken<List<CartProduct>>() {
        }.getType());
    }

    /**
     * The order matters. countSelected must run before refreshHeader, which reads checkedCount.
     * The counters are zeroed before collectVisibleItems because it adds splash pre-selections
     * onto them.
     */
    @Override
    protected void refreshList() {
        if (!isAdded()) {
            return;
        }
        countSelected();
        // 刷新头部
        refreshHeader(false);
        selectedCount = 0;
        totalPrice = 0;
        updateTotalPrice(0);
        updateOrderCount(0);
        collectVisibleItems();
        super.refreshList();
        // From splash, collectVisibleItems pre-checked hidden products, so their totals are shown
        // once the list has refreshed.
        if (fromSource == OrderSource.FROM_SPLASH) {
            updateTotalPrice(totalPrice);
            updateOrderCount(selectedCount);
            updateCheckAll();
        }
        // The guide points at the order button, so it is scheduled only if something was
        // pre-selected.
        if (showGuide && selectedCount > 0) {
            scheduleLazyLoad();
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return new CartAdapter();
    }

    @Override
    public void bindItemView(int position, View row, ViewGroup parent, CartProduct data) {
        // This fragment is passed for the three listener roles it implements (selection, checked,
        // count change).
        StoreCartItemView view = (StoreCartItemView) row.findViewById(R.id.item_view);
        view.bindCartProduct(data, editMode, this, this, this);
    }

    private void countSelected() {
        checkedCount = 0;
        if (items != null && !items.isEmpty()) {
            for (CartProduct p : items) {
                if (p.isSystemSource()) {
                    checkedCount++;
                }
            }
        }
    }

    /**
     * In normal mode every product is visible. When opened from splash, hidden products that are
     * not yet checked get checked and counted. For example, hidden unchecked products at 9.5×2 and
     * 3×1 give selectedCount 2 and totalPrice 22.0. Already-checked products are skipped, so a
     * rerun does not count them twice.
     */
    private void collectVisibleItems() {
        if (items != null && !items.isEmpty()) {
            if (cartItems == null) {
                cartItems = new SparseArray<>();
            }
            // Cleared first so that removed products, or system-source ones on entering edit mode,
            // leave no stale keys.
            cartItems.clear();
            CartProduct p;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                p = items.get(i);
                // 普通模式
                if (!editMode) {
                    if (p != null && fromSource == OrderSource.FROM_SPLASH && p.isHidden() && !p.isChecked()) {
                        selectedCount++;
                        totalPrice += p.getPrice() * p.getQuantity();
                        p.setChecked(true);
                    }
                    cartItems.put(i, p);
                } else {
                    // editMode model
                    if (!p.isSystemSource()) {
                        cartItems.put(i, p);
                    }
                }
            }
        }
    }

    /**
     * Returns whether the cart is empty; onProductsDeleted uses this to switch to the empty state.
     * The action icon is removed when there is nothing editable. Otherwise it shows done in edit
     * mode and edit outside it.
     */
    private boolean refreshHeader(boolean showCount) {
        boolean empty = items == null || items.isEmpty();
        if (showCount) {
            setTitleText(getString(R.string.store_cart_title, cartCount), -1);
        } else {
            setTitleText(getString(R.string.store_cart_title, empty ? 0 : items.size()), -1);
        }
        if (empty || checkedCount == items.size()) {
            setActionItem(0, "", -1);
        } else {
            setActionItem(editMode ? R.drawable.ic_done_white : R.drawable.ic_edit_white,
                    "", -1);
        }
        return empty;
    }

    /**
     * The isAdded guard keeps getString from running on a detached fragment. Rounding to cents
     * hides float drift, for example 22.499998 → round(2249.9998)=2250 → 22.5.
     */
    private void updateTotalPrice(float price) {
        if (isAdded()) {
            totalPriceView.setText(getString(R.string.store_cart_total_price,
                    CommonUtils.formatPrice(Math.round(price * 100) / 100d)));
            // ViewUtil resizes the characters between offsets 3 and 4 of the rendered string to
            // the micro text size.
            ViewUtil.setSizedSpanTextString(totalPriceView.getText().toString(), totalPriceView,
                    R.dimen.text_size_micro, 3, 4);
        }
    }

    private void updateOrderCount(int size) {
        orderView.setText(getString(R.string.store_cart_order, size));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_cart;
    }

    @Override
    protected String getPageName() {
        return "StoreCartFragment";
    }

    @Override
    public void onActionItemClick() {
        // Outside edit mode, the guard blocks entry when every product is system-source. In edit
        // mode the toggle always runs, so the user can leave.
        if (items.isEmpty() || (!editMode && checkedCount == items.size())) {
            return;
        }
        switchEditMode();
        AnalyticsHelper.onEvent(getActivity(), "Cart_Edit");
    }

    /**
     * The visible rows are rebuilt so that system-source products drop out or come back. The
     * check-all state is recomputed because isAllSelected ignores system-source products only in
     * edit mode.
     */
    private void switchEditMode() {
        editMode = !editMode;
        collectVisibleItems();
        notifyListChanged();
        refreshHeader(false);
        updateCheckAll();
        updateEditButtons();
    }

    private void updateEditButtons() {
        if (editMode) {
            ViewUtils.setVisibility(selectAllView, View.VISIBLE);
            ViewUtils.setVisibility(deleteView, View.VISIBLE);
            ViewUtils.setVisibility(totalPriceLayout, View.GONE);
            ViewUtils.setVisibility(orderView, View.GONE);
        } else {
            ViewUtils.setVisibility(selectAllView, View.GONE);
            ViewUtils.setVisibility(deleteView, View.GONE);
            ViewUtils.setVisibility(totalPriceLayout, View.VISIBLE);
            ViewUtils.setVisibility(orderView, View.VISIBLE);
        }
    }

    private void updateCheckAll() {
        checkAllBox.setChecked(isAllSelected());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The checkbox frame and the select-all text both toggle selection of every product.
        case R.id.fl_checked_all:
        case R.id.tv_select_all:
            toggleSelectAll();
            break;
        case R.id.tv_order:
            checkout();
            break;
        case R.id.iv_delete:
            deleteSelected();
            break;
        default:
            break;
        }
    }

    private void gotoHome() {
        delegate.showPage(0);
    }

    /**
     * Only the positive button deletes, and that delete shows a loading dialog.
     */
    private void confirmDelete(final List<CartProduct> list) {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sure_cart_delete, true,
                new DialogUtils.DialogCallback() {

                    @Override
                    public void onPositive() {
                        deleteProducts(list, true);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Only checked products that are not system-source are deletable. If none are, a toast is
     * shown instead of the dialog.
     */
    private void deleteSelected() {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<CartProduct> list = new ArrayList<>();
        for (CartProduct p : items) {
            if (p.isChecked() && !p.isSystemSource()) {
                list.add(p);
            }
        }
        if (!list.isEmpty()) {
            confirmDelete(list);
            AnalyticsHelper.onEvent(getActivity(), "Cart_DeleteProduct");
        } else {
            ToastUtils.show(R.string.store_cart_no_choose_goods);
        }
    }

    /**
     * Quantity is set to 0 before adjustTotal, so the delta is the negative old quantity. For
     * example, a checked product at 5 with quantity 3 adds 5×(0−3) = −15. selectedCount is
     * decremented under the same rule onChecked uses to count.
     */
    private void clearItems(List<CartProduct> list) {
        for (CartProduct p : list) {
            int quantity = p.getQuantity();
            p.setQuantity(0);
            if (!p.isUnavailable()) {
                adjustTotal(quantity, p);
            }
            if (p.isChecked() && !p.isUnavailable()) {
                selectedCount--;
            }
        }
        updateOrderCount(selectedCount);
    }

    /**
     * The loading flag is false for single-item deletes from onSelected, but the callback
     * dismisses loading in both cases.
     */
    private void deleteProducts(final List<CartProduct> list, boolean loading) {
        if(loading) {
            LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        }
        List<String> ids = new ArrayList<>();
        for (CartProduct p : list) {
            ids.add(p.getId());
        }
        ApiRequests.deleteCartItems(ids).execute(ErrorResponse.class, null, new ResultCallback<ErrorResponse>() {

            @Override
            public void onResult(int statusCode, ErrorResponse data, Object rawData) {
                LoadingDialogUtils.dismissLoading();
                // Only a 200 status counts as success. On any other status the local list is left
                // untouched.
                if (statusCode != 200) {
                    ErrorHelper.showError(statusCode, data);
                } else {
                    onProductsDeleted(list);
                }
            }
        });
    }

    /**
     * clearItems must run before removeAll, while the products can still be found and their
     * quantities read. This branch uses checkedCount from the last countSelected run. It stays
     * accurate here because deleteSelected never removes system-source products.
     */
    private void onProductsDeleted(List<CartProduct> list) {
        clearItems(list);
        items.removeAll(list);
        if (refreshHeader(false)) {
            editMode = false;
            updateEmptyState(true);
        } else {
            if (checkedCount == items.size()) {
                // If only system-source products remain, edit mode is toggled via switchEditMode.
                switchEditMode();
            } else {
                collectVisibleItems();
                notifyListChanged();
            }
        }
    }

    /**
     * The loading dialog opened here is dismissed either on a null member attribute or in
     * goPayment's membership callback.
     */
    private void checkout() {
        if (selectedCount <= 0) {
            ToastUtils.show(R.string.store_cart_no_choose_goods);
            return;
        }
        if (fromSource == OrderSource.FROM_SPLASH_ADV) {
            AnalyticsHelper.onEvent(getActivity(), "SplashAD_Cart_Checkout");
        } else if (fromSource == OrderSource.FROM_BANNER) {
            AnalyticsHelper.onEvent(getActivity(), "Banner_Cart_Checkout");
        } else {
            AnalyticsHelper.onEvent(getActivity(), "Cart_Checkout");
        }

        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ValueCaches.getMemberAttribute().load(new ResultCallback<MemberAttribute>() {

            @Override
            public void onResult(int statusCode, MemberAttribute data, Object rawData) {
                if (data == null) {
                    LoadingDialogUtils.dismissLoading();
                    ErrorHelper.showError(statusCode, (ErrorResponse) null);
                    return;
                }
                // This uses the same filter as selectedCount (checked and available), so the order
                // matches the total shown.
                ArrayList<Product> products = new ArrayList<Product>();
                for (CartProduct p : items) {
                    if (p.isChecked() && !p.isUnavailable()) {
                        products.add(p);
                    }
                }
                goPayment(products, data);
            }
        }, null);
    }

    /**
     * If membership is active and not paused, any selected product whose product id equals the
     * attribute's strip id triggers the expired dialog, and navigation stops. The source maps to 1
     * for splash ad, 2 for banner and 0 otherwise. The cast to CartProduct holds because checkout
     * builds the list from items.
     */
    private void goPayment(final ArrayList<Product> products, final MemberAttribute attr) {
        UserManager.getInstance().checkMembership(new ConfigUtil.ResultCallback() {

            @Override
            public void onResult(boolean isActive, boolean isPausing) {
                LoadingDialogUtils.dismissLoading();
                if (isActive && !isPausing) {
                    for (Product p : products) {
                        if (TextUtils.equals(((CartProduct) p).getProductId(), attr.getStripId())) {
                            OrderUtils.showExpiredDialog(getActivity(), -1, delegate);
                            return;
                        }
                    }
                }
                int from = 0;
                if(fromSource == OrderSource.FROM_SPLASH_ADV) {
                    from = 1;
                } else if(fromSource == OrderSource.FROM_BANNER) {
                    from = 2;
                }
                // Request code 1 is what onActivityResult checks for a successful order.
                delegate.startFragmentForResult(1, OrderConfirmFragment.newCartInstance(products, fromSplash, from));
                if (fromSplash) {
                    fromSplash = false;
                }
                AnalyticsHelper.onEvent(getActivity(), "Cart_Payment");
            }

        }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the order confirmation started in goPayment triggers
        // showLoading.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            showLoading();
        }
    }

    /**
     * Every product, system-source ones included, takes the new checkbox state, and the totals are
     * rebuilt from scratch. Unavailable products are checked but not priced. For example, with
     * 10×1, 4×2 and one unavailable product, totalPrice is 18 and selectedCount is 3−1 = 2.
     */
    private void toggleSelectAll() {
        checkAllBox.toggle();
        for (CartProduct p : items) {
            p.setChecked(checkAllBox.isChecked());
        }
        totalPrice = 0;
        selectedCount = 0;
        discountedCount = 0;

        // Rows are redrawn right away so their check marks match the new state.
        notifyListChanged();
        if (checkAllBox.isChecked()) {
            float price;
            for (CartProduct p : items) {
                if(p.isUnavailable()) {
                    discountedCount++;
                } else {
                    price = p.getPrice();
                    price *= p.getQuantity();
                    totalPrice += price;
                }
            }
            selectedCount = items.size() - discountedCount;
            updateTotalPrice(totalPrice);
            updateOrderCount(selectedCount);
        } else {
            updateTotalPrice(0);
            updateOrderCount(0);
        }
    }

    /**
     * The view is toggled first, so the branches below read the new state. Unavailable products
     * flip their flag but never change the counters, which matches toggleSelectAll and checkout.
     */
    @Override
    public void onChecked(CheckedTextView checkedView, CartProduct p) {
        checkedView.toggle();
        // unavailable products mustn't be calculated!
        if (!p.isUnavailable()) {
            if (checkedView.isChecked()) {
                selectedCount++;
                totalPrice += p.getPrice() * p.getQuantity();
            } else {
                selectedCount--;
                totalPrice -= p.getPrice() * p.getQuantity();
            }
        }
        p.setChecked(checkedView.isChecked());
        updateTotalPrice(totalPrice);
        updateOrderCount(selectedCount);
        updateCheckAll();
    }

    /**
     * In edit mode, system-source products are hidden, so they are skipped. An empty list counts
     * as all selected.
     */
    private boolean isAllSelected() {
        for (CartProduct p : items) {
            if (editMode && p.isSystemSource()) {
                continue;
            }
            if (!p.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies only the price difference from the quantity change, for example price 2.5 going from
     * 2 to 5 adds 7.5. Unchecked products leave the total alone.
     */
    private void adjustTotal(int oldCount, CartProduct p) {
        if (p.isChecked()) {
            float price = p.getPrice();
            price *= p.getQuantity() - oldCount;
            totalPrice += price;
            updateTotalPrice(totalPrice);
        }
    }

    /**
     * The product comes from the CountLayout's tag. An unchanged count returns early, so no
     * request is sent.
     */
    @Override
    public void onCountChanged(CountLayout countLayout, int newCount) {
        CartProduct p = (CartProduct) countLayout.getTag();
        if (p != null) {
            int oldCount = p.getQuantity();
            if (oldCount == newCount) {
                return;
            }
            AnalyticsHelper.onEvent(getActivity(), "Cart_SelectQuantity");
            updateQuantity(oldCount, newCount, p);
        }
    }

    /**
     * The local quantity and total change only after the server answers 200. On failure the
     * product keeps oldCount.
     */
    private void updateQuantity(final int oldCount, final int newCount, final CartProduct product) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putCartItem(product.getId(), newCount).execute(ErrorResponse.class, null, new ResultCallback<ErrorResponse>() {
            @Override
            public void onResult(int statusCode, ErrorResponse data, Object rawData) {
                LoadingDialogUtils.dismissLoading();
                if (statusCode == 200) {
                    product.setQuantity(newCount);
                    adjustTotal(oldCount, product);
                } else {
                    ErrorHelper.showError(statusCode, data);
                }
            }
        });
    }

    /**
     * Adapter positions index cartItems rather than items. getItem returns the key, which is the
     * product's index in items, not the product itself.
     */
    private class CartAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CartAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // cartItems is null until collectVisibleItems first runs on a non-empty cart.
            return cartItems == null ? 0 : cartItems.size();
        }

        public Integer getCartKey(int position) {
            return cartItems.keyAt(position);
        }

        @Override
        public Object getItem(int position) {
            return getCartKey(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflated = convertView;
            if (inflated == null) {
                // initItemView runs only for freshly inflated rows. Recycled rows are just
                // rebound.
                inflated = inflater.inflate(getItemLayoutId(), null);
                initItemView(inflated);
            }
            final Integer key = getCartKey(position);
            CartProduct data = cartItems.get(key);
            bindItemView(position, inflated, parent, data);
            return inflated;
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_store_cart;
    }

    @Override
    public int getLazyLoadLevel() {
        return 1;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return showGuide;
    }

    /**
     * Builds a mask with a rounded hole around the order button. The offsetY argument is replaced
     * by screen height minus content height, which turns screen coordinates into content
     * coordinates. For example, screen 1920 and content 1776 give offsetY 144, so a button at
     * screen y 1800 gets top 1656.
     */
    @Override
    public void showGuide(LazyLoader lazyLoader, int offsetY) {
        LinearLayout maskView = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.view_mask_arrow_down, null);
        maskView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        TextView maskTextView = (TextView) maskView.findViewById(R.id.tv_mask);
        ImageView markImageView = (ImageView) maskView.findViewById(R.id.iv_mask);
        maskTextView.setText(R.string.click_to_next);

        // 计算挖孔位置
        Path holePath = new Path();
        int location[] = new int[2];
        orderView.getLocationOnScreen(location);
        offsetY = ContextUtils.getScreenHeight() - lazyLoader.getContentHeight();
        int padding = ContextUtils.dpToPx(4);
        int left = location[0];
        int top = location[1] - offsetY;
        int right = left + orderView.getWidth() + padding;
        int bottom = top + orderView.getHeight() + padding;
        // The hole is padded by 4dp on every side: left and top by subtracting padding, right and
        // bottom by adding it. The corner radius is also 4dp.
        RectF rectF = new RectF(left - padding, top - padding, right, bottom);
        holePath.addRoundRect(rectF, padding, padding, Path.Direction.CCW);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) markImageView.getLayoutParams();
        // Bottom-aligned, this puts the arrow's bottom 12dp above the button's unpadded top.
        params.bottomMargin = lazyLoader.getContentHeight() - top + ContextUtils.dpToPx(12);
        params.rightMargin = ContextUtils.dpToPx(35);

        lazyLoader.showMask(maskView, holePath);
    }

    @Override
    public void onGuideDismissed() {
        showGuide = false;
    }

    /**
     * Deletes a single product right away, with no confirmation or loading dialog.
     */
    @Override
    public void onSelected(CartProduct product) {
        List<CartProduct> list = new ArrayList<>();
        list.add(product);
        deleteProducts(list, false);
    }

    @Override
    public boolean onBackPressed() {
        // The first back press cancels a pending guide. The next one leaves edit mode, and only
        // then does back go to the parent.
        if (showGuide) {
            cancelLazyLoad();
            showGuide = false;
        } else if (editMode) {
            onActionItemClick();
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public void bindViews(TextView statusView, TextView actionView) {
        statusView.setText(R.string.store_cart_empty);
        ViewUtils.setDrawable(statusView, R.drawable.ic_no_item_in_cart, Gravity.TOP);
        actionView.setText(R.string.store_cart_empty_go_see);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoHome();
            }
        });
        // Opened from settings, the empty state hides its go-shopping action.
        if (fromSource == OrderSource.FROM_SETTING) {
            actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isAppendEmpty() {
        return false;
    }
}
