/*
 * Shows a non-paging list of the user's orders, optionally narrowed by a filter string, and lets
 * each row cancel, pay for, confirm receipt of or open an order. bindItemView wires each row's
 * buttons through confirmAction to either a delete request or a status action. After a successful
 * action the row is either updated in place or removed through handlePageResult, depending on
 * whether a filter is set. Payment runs through a popup and an external payment screen started
 * with request code 2. selectedOrder carries the paid order from pay to onActivityResult, which
 * then swaps in a success page.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.list.PagingProvider;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.PingppUtil;
import com.solrinia.heartsquare.view.OrderDetailView;
import com.solrinia.heartsquare.view.PaymentPopup;

public class OrdersFragment extends PageListFragment<OrderData> implements PagingProvider{

    /**
     * Null when newInstance was given null, which makes the list show every order and makes
     * applyOrderChange update rows in place instead of removing them.
     */
    private String filterType;
    private String title;
    /**
     * Set only when a payment charge succeeds in pay, and read back in onActivityResult and
     * openPaymentResult once the payment screen returns.
     */
    private OrderData selectedOrder;

    /**
     * A null filter leaves the "filter" key out, so onCreate reads it back as null and picks the
     * generic orders title.
     */
    public static OrdersFragment newInstance(String filterType){
        Bundle args = new Bundle();
        if(filterType != null) {
            args.putString("filter", filterType);
        }
        OrdersFragment fragment = new OrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterType = getArguments().getString("filter");
        // The title is built only while the fragment is attached, because getString needs a
        // context; otherwise title stays null. Example: filter "pending" gives the wait_payment
        // string followed by the order string, while an unknown or null filter falls back to the
        // single orders string.
        if(isAdded()) {
            if (TextUtils.equals(filterType, "wait_accept")) {
                title = getString(R.string.wait_receive) + getString(R.string.order);
            } else if (TextUtils.equals(filterType, "pending")) {
                title = getString(R.string.wait_payment) + getString(R.string.order);
            } else if (TextUtils.equals(filterType, "wait_delivery")) {
                title = getString(R.string.wait_deliver) + getString(R.string.order);
            } else {
                title = getString(R.string.orders);
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleText(title, -1);
        setLeftItem(R.drawable.back, (String) null, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_orders_layout;
    }

    /**
     * Despite its name this sends the delete request for the order; pageNum is really the row
     * position handed down from confirmAction, and on code 200 that row is dropped from the list.
     */
    private void confirmReceipt(final OrderData order, final int pageNum) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.waiting);
        ApiRequests.deleteOrder(order.getId()).execute(null, null, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String result, Object extra) {
                if(code == 200) {
                    handlePageResult(pageNum);
                }

                // The loading dialog is dismissed on every result code, success or not, so a
                // failed request still releases the screen.
                LoadingDialogUtils.dismissLoading();
            }
        });
    }

    /**
     * Sends a status action such as "cancel" or "finish" for the order, then works out the order's
     * new status locally with resolveStatus instead of reading it from the response.
     */
    private void updateOrderStatus(final String action, final OrderData order, final int position) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.waiting);
        ApiRequests.putOrderAction(order.getId(), action).execute(null, null, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String result, Object extra) {
                if(code == 200) {
                    // Finishing an order also refreshes the cached user strip, so any figures it
                    // shows catch up with the completed order.
                    if("finish".equals(action)) {
                        ValueCaches.getUserStrip().refresh(null);
                    }
                    int orderStatus = order.resolveStatus(action);
                    applyOrderChange(orderStatus, order, position);

                }

                LoadingDialogUtils.dismissLoading();
            }
        });
    }
    /**
     * With no filter the order keeps its place and just takes the new status. With a filter the
     * row is removed through handlePageResult, so a filtered list does not keep showing a row
     * whose status has moved on.
     */
    private void applyOrderChange(int orderStatus, OrderData order, int position) {
        if(filterType == null) {
            order.setStatus(orderStatus);
            adapter.notifyDataSetChanged();
        } else {
            handlePageResult(position);
        }
    }

    /**
     * removeItem reports a page number. A result of 0 means the list is redrawn from what is
     * already held, and the footer is re-enabled once nothing is left; any other value reloads
     * that page from the server.
     */
    private void handlePageResult(int pos) {
        int pageNum = pageData.removeItem(pos);
        if (pageNum == 0) {
            adapter.notifyDataSetChanged();

            if (pageData.isEmpty()) {
                setFooterEnabled(true);
            }
        } else {
            loadPage(pageNum);
        }
    }

    /**
     * isForComfirm chooses the request sent after the user agrees: true sends the delete request,
     * false sends the given status action. Choosing cancel sends nothing.
     */
    private void confirmAction(final boolean isForComfirm, final String action, int message, final OrderData order, final int position) {
        DialogUtils.showConfirmDialog(getActivity(), message, true, new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                if (isForComfirm) {
                    confirmReceipt(order, position);
                } else {
                    updateOrderStatus(action, order, position);
                }
            }

            @Override
            public void onNegative() {

            }
        });
    }
    /**
     * The popup shows the order total; once a pay type is picked a charge is requested, and only a
     * successful charge launches the payment screen.
     */
    private void pay(final OrderData order) {
        final PaymentPopup paymentPopup = new PaymentPopup(getActivity(), order.getTotal(), new PaymentPopup.OnPaymentConfirmListener() {

            @Override
            public void onPayTypeConfirmed(final String payType) {
                LoadingDialogUtils.showLoading(getActivity(), R.string.loading);

                PingppUtil.payOrder(order, payType, false, new PingppUtil.PayCallback() {

                    @Override
                    public void onSuccess(String charge) {
                        // Stored before launching, because the payment screen's result comes back
                        // later through onActivityResult, where this field is the only link to the
                        // order.
                        selectedOrder = order;
                        PingppUtil.launchPayment(getActivity(), payType, charge, 2);
                        AnalyticsHelper.onEvent(getActivity(),"Orders_Pay");
                    }

                    @Override
                    public void onError(int code) {
                        // A charge error is handed to the expired-order dialog along with its
                        // code, and no payment screen is started.
                        OrderUtils.showExpiredDialog(getActivity(), code, delegate);
                    }
                });
            }
        });
        paymentPopup.show();
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void bindViews(TextView messageText, TextView errorText) {
        messageText.setText(R.string.no_order);
        ViewUtils.setDrawable(messageText, R.drawable.no_data, 48);
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPageDataUpdated(PageData<OrderData> pageData) {

    }

    /**
     * Asks for 20 orders starting at startPage, passing filterType through so the server applies
     * the filter; the TypeToken keeps the generic PageData type for parsing.
     */
    @Override
    protected IndexedValue<PageData<OrderData>> createPageTask(int startPage) {
        return ApiRequests.getOrders(20, startPage, filterType).execute(new TypeToken<PageData<OrderData>>() {}.getType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is order detail, started from bindItemView. The list reloads only if the
        // result carries "refresh" = true. Request code 2 is payment.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data.getBooleanExtra("refresh", false)) {
                    showLoading();
                }
            } else if (requestCode == 2) {
                // handlePayResult reads the payment outcome from the returned intent for the
                // stored order; the success page opens only when it reports success.
                boolean success = PingppUtil.handlePayResult(getActivity(), data, selectedOrder);
                if (success) {
                    openPaymentResult();
                }
            }
        }
    }
    /**
     * Orders with a membership go to the renewal success page. Others get PaySuccessFragment with
     * firstBuy false and FROM_NONE, whose back button then returns home.
     */
    private void openPaymentResult() {
        if (selectedOrder.hasMembership()) {
            delegate.replaceFragment(RenewPaySuccessFragment.newInstance(selectedOrder));
        } else {
            delegate.replaceFragment(PaySuccessFragment.newInstance(false, OrderSource.FROM_NONE, selectedOrder));
        }
    }

    @Override
    public void bindItemView(int position, View view, ViewGroup parent, final OrderData item) {
        // Views are recycled, so every bind sets text, colour, visibility and listeners again
        // instead of trusting what an earlier row left behind.
        final OrderViewHolder holder = getHolder(view);

        holder.orderNumberText.setText(getString(R.string.order_number, item.getId()));
        // A long press copies the raw order id to the clipboard, not the formatted label shown in
        // the text view.
        holder.orderNumberText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommonUtils.copyToClipboard(getActivity(), item.getId());
                ToastUtils.show(R.string.copy_finish);
                return true;
            }
        });
        holder.orderDetailView.bindOrder(item);
        holder.stateText.setText(OrderUtils.getOrderStatusText(item));
        holder.stateText.setTextColor(OrderUtils.getOrderStatusColor(item));

        holder.deleteIcon.setVisibility(OrderUtils.isOrderSettled(item) ? View.VISIBLE : View.GONE);
        // the delete button is always hidden
        holder.deleteIcon.setVisibility(View.GONE);
        holder.deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAction(true, null, R.string.sure_delete_order, item, position);
                AnalyticsHelper.onEvent(getActivity(), "Orders_Delete");
            }
        });

        // Opening detail uses request code 1; onActivityResult reloads the list only when the
        // detail screen returns "refresh" true.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.startFragmentForResult(1, OrderDetailFragment.newInstance(item, OrderSource.FROM_NONE));
                AnalyticsHelper.onEvent(getActivity(), "Orders_Detail");
            }
        });

        // Status 1 offers cancel and pay; status 2 with sub-status 1 offers only confirm receipt,
        // which sends "finish". Every branch sets all three operator views explicitly, so a
        // recycled row never keeps buttons from its previous order.
        int status = item.getStatus();

        if (status == 1) {
            holder.operatorLayout.setVisibility(View.VISIBLE);
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);

            holder.leftButton.setText(R.string.cancel_order);
            holder.rightButton.setText(R.string.pay);

            holder.leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAction(false, "cancel", R.string.sure_cancel_order, item, position);
                    AnalyticsHelper.onEvent(getActivity(), "Orders_Cancel");
                }
            });

            holder.rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(item);
                }
            });

        } else if (status == 2 && item.getSubStatus() == 1) {
            // The left button is hidden and only the right button is relabelled. Its old listener
            // is replaced, so a recycled status 1 row cannot still trigger pay.
            holder.leftButton.setVisibility(View.GONE);
            holder.operatorLayout.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(R.string.store_order_comfirm_receive);
            holder.rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAction(false, "finish", R.string.sure_comfirm_order, item, position);
                    AnalyticsHelper.onEvent(getActivity(), "Orders_Confirm");
                }
            });

        } else {
            // Any other status, such as status 2 with a different sub-status, hides the whole
            // operator area.
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.GONE);
            holder.operatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up child views once per item view and caches them in the view's tag, so later binds
     * skip findViewById.
     */
    private OrderViewHolder getHolder(View convertView) {
        OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
        if(holder == null) {
            holder = new OrderViewHolder();
            holder.orderNumberText = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.orderDetailView = (OrderDetailView) convertView.findViewById(R.id.odv_order);
            holder.operatorLayout = convertView.findViewById(R.id.ll_operator);
            holder.leftButton = (TextView) convertView.findViewById(R.id.tv_operator_left);
            holder.rightButton = (TextView) convertView.findViewById(R.id.tv_operator_right);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }
        return holder;
    }


    class OrderViewHolder {

        TextView orderNumberText;
        OrderDetailView orderDetailView;
        View operatorLayout;
        TextView leftButton;
        TextView rightButton;
        TextView stateText;
        ImageView deleteIcon;

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.store_orders_item;
    }

    @Override
    protected String getPageName() {
        return "StoreOrdersFragment";
    }
}
