/*
 * Store "me" page: seven rows that each open an order, address, customer service or refund page,
 * three of which show a count bubble. After the activity is created, loadOrderCounts runs a
 * background task that starts three order-stat requests, one per status. Each request carries its
 * target row as the callback object, so one callback shape reads the "quantity" field and updates
 * the right bubble. onClick matches the tapped view by identity and, for most rows, records an
 * analytics event.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;

import java.net.HttpURLConnection;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.view.LabelLayout;

public class StoreMeFragment extends BaseTitleFragment implements View.OnClickListener {

    private LabelLayout addressLayout;

    private LabelLayout ordersLayout;

    private LabelLayout waitPaymentLayout;

    private LabelLayout waitReceiveLayout;

    private LabelLayout customerServiceLayout;

    private LabelLayout refundLayout;

    private LabelLayout waitSendLayout;

    public static StoreMeFragment newInstance() {
        return new StoreMeFragment();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.store_me_title, -1);
        setLeftItem(R.drawable.back, null, 0);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        addressLayout = (LabelLayout) view.findViewById(R.id.ll_address);
        ordersLayout = (LabelLayout) view.findViewById(R.id.ll_orders);
        waitPaymentLayout = (LabelLayout) view.findViewById(R.id.ll_wait_payment);
        waitReceiveLayout = (LabelLayout) view.findViewById(R.id.ll_wait_receive);
        customerServiceLayout = (LabelLayout)view.findViewById(R.id.ll_customer_service);
        refundLayout = (LabelLayout) view.findViewById(R.id.ll_refund);
        waitSendLayout = (LabelLayout) view.findViewById(R.id.ll_wait_send);

        ordersLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        waitPaymentLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        waitSendLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Counts are requested here, so they reflect the moment the page was created.
        loadOrderCounts();
    }

    private void loadOrderCounts() {
        // The background task only starts the three requests; their results arrive through each
        // request's callback.
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                // These status strings are the same ones onClick passes to OrdersFragment, so a
                // bubble counts the orders its row opens.
                loadBadge("pending", waitPaymentLayout);
                loadBadge("wait_accept", waitReceiveLayout);
                loadBadge("wait_delivery", waitSendLayout);
            }
        });
    }

    private void loadBadge(String status, LabelLayout objTarget) {
        // The row is passed as the request's object and comes back as obj, which lets one callback
        // body serve all three statuses.
        ApiRequests.getOrderStat(status).execute(String.class, objTarget, new ResultCallback<String>() {

            @Override
            public void onResult(int tag, String result, Object obj) {
                if (tag == HttpURLConnection.HTTP_OK) {
                    int count = JsonUtils.getInt(result, "quantity");
                    // The type check skips the update if obj is anything other than a LabelLayout.
                    if (obj instanceof LabelLayout) {
                        LabelLayout labelLayout = (LabelLayout) obj;
                        // A count of 0 or less hides the bubble, for example 0 hides it while 3
                        // shows 3.
                        if (count <= 0) {
                            labelLayout.hideBubble();
                        } else {
                            labelLayout.setBubbleCount(count);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_me_layout;
    }


    @Override
    protected String getPageName() {
        return "StoreMeFragment";
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by object identity against the bound fields; a view that matches none
        // does nothing.
        if (v == ordersLayout) {
            // The cast picks the String overload of newInstance, which gets a null status here.
            delegate.startFragment(OrdersFragment.newInstance((String) null));
            AnalyticsHelper.onEvent(getActivity(), "Me_Orders");
        } else if (v == addressLayout) {
            delegate.startFragment(StoreAddressFragment.newInstance());
            AnalyticsHelper.onEvent(getActivity(), "Me_ShippingAddress");
        } else if (v == waitReceiveLayout) {
            delegate.startFragment(OrdersFragment.newInstance("wait_accept"));
            AnalyticsHelper.onEvent(getActivity(), "Me_Shipping");
        } else if (v == waitPaymentLayout) {
            delegate.startFragment(OrdersFragment.newInstance("pending"));
            AnalyticsHelper.onEvent(getActivity(), "Me_Waiting_for_Payment");
        } else if (v == customerServiceLayout) {
            delegate.startFragment(StoreCustomerFragment.newInstance());
            AnalyticsHelper.onEvent(getActivity(), "CustomerService");
        } else if (v == refundLayout) {
            delegate.startFragment(RefundListFragment.newInstance());
            AnalyticsHelper.onEvent(getActivity(), "Me_Refund");
        } else if (v == waitSendLayout) {
            // This row opens the wait_delivery list and records no analytics event.
            delegate.startFragment(OrdersFragment.newInstance("wait_delivery"));
        }
    }

}
