/*
 * Shows the result screen after a membership renewal is paid. It reads the order from the
 * arguments and warms the product cache for the first ordered product on a background pool. If the
 * order includes a membership, the title icon and tip text match its level. When the screen is
 * destroyed, a user refresh is started so the renewed membership state gets loaded.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.UserManager;

public class RenewPaySuccessFragment extends BaseTitleFragment implements View.OnClickListener {

    public static RenewPaySuccessFragment newInstance(OrderData orderData) {
        RenewPaySuccessFragment fragment = new RenewPaySuccessFragment();

        Bundle args = new Bundle();
        args.putParcelable("order_data", orderData);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Indexed by membership level minus one, so levels 1 to 4 map to the silver, gold, platina and
     * diamond icons.
     */
    private static final int[] levelIcons = {R.drawable.ic_silver_success, R.drawable.ic_gold_success,
            R.drawable.ic_platina_success, R.drawable.ic_diamond_success};
    private String[] levelTips;


    private TextView titleView;
    private TextView tipsView;
    private OrderData orderData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderData = getArguments().getParcelable("order_data");

        // Needs at least one product in the order, or get(0) throws.
        final String productId = orderData.getOrderProducts().get(0).getProductId();
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // The returned product is discarded; the call only fills the product cache.
                EntityCaches.getProductCache().get(productId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cast picks the refreshUser overload that takes a ResultCallback, and null means no
        // one is notified of the result.
        UserManager.getInstance().refreshUser((ResultCallback<UserInfo>) null);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        tipsView = (TextView) v.findViewById(R.id.tv_renew_tips);

        v.findViewById(R.id.tv_submit).setOnClickListener(this);

        if (orderData != null && orderData.hasMembership()) {

            int level = orderData.getMembershipLevel();

            levelTips = getResources().getStringArray(R.array.member_tip);

            // Level 2, for example, uses index 1: the gold icon and the second member_tip string.
            // A level outside 1 to 4 would go out of bounds.
            ViewUtils.setDrawable(titleView, levelIcons[level - 1], 48);
            tipsView.setText(getString(R.string.store_renew_pay_success_tips, levelTips[level - 1]));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_renew_pay_success;
    }

    @Override
    protected String getPageName() {
        return "StoreRenewPaySuccessFragment";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}
