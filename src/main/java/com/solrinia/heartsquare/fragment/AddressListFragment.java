/*
 * Pages through the user's saved addresses in a horizontally swiping pager, with a trailing
 * placeholder page that opens the add form. Addresses come from the shared address cache once the
 * activity exists. Each load appends the results plus the placeholder and moves the default
 * address to the front, then builds or refreshes the adapter. The add and edit forms are started
 * with request codes 1 and 2. Their results patch the in-memory list, write the real entries back
 * to the cache and rebuild the pages. Subclasses read the selection through getCurrentAddress and
 * gate progress with validateAddress.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.AddressDetailView;
import com.solrinia.heartsquare.view.OrientViewPager;
import com.solrinia.heartsquare.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressListFragment extends BaseTitleFragment implements ViewPager.OnPageChangeListener {

    private OrientViewPager contentPager;
    private LinearLayout indicatorLayout;
    /**
     * Loaded addresses, with the add-new placeholder as the last entry; it stays null until the
     * first load returns, which is what onActivityCreated checks before loading.
     */
    private List<Address> addresses;
    private AddressPagerAdapter pagerAdapter;
    /**
     * Optional page styling, applied when each page is instantiated, so it must be set before the
     * adapter builds pages to reach all of them.
     */
    private Drawable addressBackground;
    private int addressTextColor;

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        contentPager = (OrientViewPager) rootView.findViewById(R.id.vp_content);
        if (shouldShowIndicator()) {
            indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicator);
            ViewUtils.setVisibility(indicatorLayout, View.VISIBLE);
        }
        // Two pages stay alive on each side so swiping does not rebuild them; the negative margin
        // overlaps neighbouring pages by the page_margin dimension.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.page_margin));
        contentPager.setOnPageChangedListener(this);
    }

    public void setAddressBackground(Drawable background) {
        this.addressBackground = background;
    }

    public void setAddressTextColor(int color) {
        this.addressTextColor = color;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (addresses == null) {
            loadAddresses();
        }
    }

    protected boolean shouldShowLoading() {
        return false;
    }

    protected boolean shouldShowIndicator() {
        return true;
    }

    private void loadAddresses() {
        if (shouldShowLoading()) {
            LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        }
        ValueCaches.getAddresses().load(new ResultCallback<List<Address>>() {
            @Override
            public void onResult(int index, List<Address> result, Object tag) {
                if (LoadingDialogUtils.isLoadingShowing()) {
                    LoadingDialogUtils.dismissLoading();
                }
                // Must run before refreshAdapter, since the adapter's count and the indicator both
                // read the list's size.
                mergeAddresses(result);
                refreshAdapter();
            }
        }, null);
    }

    /**
     * Example: a result of [A, B] where B is default becomes [A, B, placeholder] and then [B, A,
     * placeholder]; an empty or null result leaves just the placeholder.
     */
    private void mergeAddresses(List<Address> result) {
        if (this.addresses == null) {
            this.addresses = new ArrayList<Address>();
        }
        if (!CommonUtils.isEmpty(result)) {
            this.addresses.addAll(result);
        }
        // placeholder page that opens the "add address" screen
        Address addAddress = new Address();
        addAddress.setAddNew(true);
        this.addresses.add(addAddress);

        moveDefaultToFront();
    }

    /**
     * Only the first default found is moved; the others keep their relative order.
     */
    private void moveDefaultToFront() {
        if (!CommonUtils.isEmpty(addresses)) {
            Address defaultAddress = null;
            for (Address address : addresses) {
                if (address.isDefault()) {
                    defaultAddress = address;
                    break;
                }
            }

            if (defaultAddress != null) {
                addresses.remove(defaultAddress);
                addresses.add(0, defaultAddress);
            }
        }
    }

    private void refreshAdapter() {
        // A result arriving after the view is gone still updates the list but touches no views.
        if (getRootView() != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new AddressPagerAdapter();
                contentPager.setAdapter(pagerAdapter);
                updateIndicator(0);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void updateIndicator(int position) {
        if (shouldShowIndicator()) {
            ViewUtil.showTutorialIndicator(getActivity(), position, indicatorLayout, addresses.size(),
                    R.drawable.indicator_point_white_6, R.drawable.indicator_point_whitetransparent_6);
        }
    }

    /**
     * The placeholder is kept last, so the last index means the add page; an empty list counts the
     * same.
     */
    protected boolean isAtAddNewPosition() {
        return CommonUtils.isEmpty(addresses) || addresses.size() - 1 == contentPager.getCurrentItem();
    }

    protected Address getCurrentAddress() {
        return CommonUtils.isEmpty(addresses) ? null : addresses.get(contentPager.getCurrentItem());
    }

    /**
     * Returns false and offers the add form under request code 1 when the placeholder page is
     * current, so callers should stop on false.
     */
    protected boolean validateAddress() {
        if (isAtAddNewPosition()) {
        	TipDialog dialog = new TipDialog(getActivity(), new ResetListener() {
				@Override
				public void onReset() {
					delegate.startFragmentForResult(1,AddOrEditAddressFragment.newAddInstance(true));
				}
			}, null);
        	dialog.setTitle(R.string.text_order_info_imperfect);
        	dialog.setContent(getActivity().getString(R.string.text_please_fill_address));
        	dialog.show();
            return false;
        }
        return true;
    }

    /**
     * The placeholder opens the add form under request code 1 and a real address opens its edit
     * form under code 2, which is how onActivityResult tells the two apart.
     */
    private void editAddress(int position) {
        Address address = addresses.get(position);
        AddOrEditAddressFragment fragment = address.isAddNew() ? AddOrEditAddressFragment.newAddInstance(false) : AddOrEditAddressFragment.newEditInstance(address);
        delegate.startFragmentForResult(address.isAddNew() ? 1 : 2, fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    if (requestCode == 1) {
                        // The new address goes to index 0, then any other default is moved in
                        // front of it; the placeholder stays last either way.
                        Address address = data.getParcelableExtra("address");
                        addresses.add(0, address);
                        moveDefaultToFront();
                    } else if (requestCode == 2) {
                        updateAddressFromIntent(data);
                    }
                    // The cache receives only real addresses, never the placeholder.
                    ValueCaches.getAddresses().set(getNonNewAddresses());
                    refreshAdapter();
                    if (requestCode == 1) {
                        // After an add, the pager jumps to the first page and the indicator is
                        // reset to match.
                        contentPager.setCurrentItem(0);
                        updateIndicator(0);
                    }
                    break;
            }
        }
    }

    /**
     * Requires the original address to still be in the list and to equal the tag of an
     * instantiated page; that page is rebound in place and retagged so later lookups find the new
     * value.
     */
    private void updateAddressFromIntent(Intent data) {
        Address address = data.getParcelableExtra("address");
        Address oldAddress = data.getParcelableExtra("orginal_address");
        addresses.set(addresses.indexOf(oldAddress), address);
        AddressDetailView addressView = (AddressDetailView) contentPager.findViewWithTag(oldAddress);
        addressView.bindAddress(address);
        addressView.setTag(address);
    }

    private List<Address> getNonNewAddresses() {
        List<Address> nonNewAddresses = new ArrayList<Address>();
        for (Address address : addresses) {
            if (!address.isAddNew()) {
                nonNewAddresses.add(address);
            }
        }
        return nonNewAddresses;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    /**
     * One page per list entry, the placeholder included.
     */
    private class AddressPagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            AddressDetailView addressView = new AddressDetailView(AddressListFragment.this.getActivity());
            if (addressBackground != null) {
                addressView.setAddressBackgroundDrawable(addressBackground);
            }
            if (addressTextColor > 0) {
                addressView.setContentPadding(addressTextColor, 0);
            }
            // Every page gets 25dp of padding on each side.
            addressView.setPadding(ContextUtils.dpToPx(25), 0, ContextUtils.dpToPx(25), 0);
            // The position and address are captured per page; since every page is rebuilt on
            // refresh, the captured index stays in step with the list.
            final Address address = addresses.get(position);
            addressView.bindAddress(address);
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a page body acts only on the placeholder, and only while OrderUtils
                    // reports the count under its limit; otherwise a toast explains the maximum.
                    if (address.isAddNew()) {
                        if(!OrderUtils.isAddressCountBelowLimit(addresses)) {
                            ToastUtils.show(R.string.address_count_max_tips);
                        } else {
                            editAddress(position);
                            AnalyticsHelper.onEvent(AddressListFragment.this.getActivity(), "ConfirmOrder_AddAddress");
                        }
                    }
                }
            });
            // The edit button works on any page; on the placeholder it opens the add form.
            addressView.setEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAddress(position);
                }
            });
            // updateAddressFromIntent finds this page again after an edit through this tag.
            addressView.setTag(address);
            ((ViewPager) container).addView(addressView);
            return addressView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((AddressDetailView) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, which makes the pager discard and recreate every
            // page on notifyDataSetChanged.
            return -2;
        }

    }
}
