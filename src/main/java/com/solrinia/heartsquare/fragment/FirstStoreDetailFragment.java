/*
 * Shows a product detail page in its own layout under a white title bar. The title bar's action
 * starts CustomChatActivity. Buying records an analytics event and then opens order confirmation
 * for this single product.
 */
package com.solrinia.heartsquare.fragment;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.util.AnalyticsHelper;

public class FirstStoreDetailFragment extends ProductDetailFragment {
    public static BaseFragment newInstance(String id) {
        FirstStoreDetailFragment fragment = new FirstStoreDetailFragment();
        // The inherited newArguments packs the id into the arguments Bundle.
        fragment.setArguments(newArguments(id));
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "FirstStoreDetailFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first_store_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleBackground(getResources().getColor(R.color.white));
        setTitleResource(R.string.store_buy, getResources().getColor(R.color.nav_bg));
        setLeftItem(R.drawable.back_red, "", -1);
        setActionItem(0, getString(R.string.contact_service), getResources().getColor(R.color.nav_bg));
    }

    @Override
    public void onActionItemClick() {
        CustomChatActivity.start(getActivity());
    }

    @Override
    protected void buy() {
        AnalyticsHelper.onEvent(getActivity(), "Introduction_BuyNow");
        // product is the inherited field holding the loaded product; the second argument is passed
        // as null.
        delegate.startFragment(OrderConfirmFragment.newSingleProductInstance(product, null));
    }
}
