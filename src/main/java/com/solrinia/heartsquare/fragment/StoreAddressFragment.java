/*
 * Lists the user's saved shipping addresses on top of ListFragment, loading them from
 * ValueCaches.getAddresses(). Every refresh first moves the default address to the top. Each row
 * can be made default, edited (request code 2) or deleted after confirmation, and the add button
 * or empty-state text opens the add form (request code 1) while fewer than 20 addresses exist.
 * After each successful change the list is written back to the cache and then redrawn.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.view.AddressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StoreAddressFragment extends ListFragment<Address> implements View.OnClickListener {
    public static StoreAddressFragment newInstance() {
        return new StoreAddressFragment();
    }

    /**
     * Button below the list that opens the add form through onClick.
     */
    protected TextView addAddressButton;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.address, -1);
        setLeftItem(R.drawable.back, null, 0);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        addAddressButton = (TextView) view.findViewById(R.id.tv_add_address);
        addAddressButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_address_layout;
    }

    @Override
    protected String getPageName() {
        return "StoreAddressFragment";
    }

    @Override
    protected void refreshList() {
        moveDefaultAddressToTop();
        super.refreshList();
    }

    /**
     * Moves the first default address found to index 0, e.g. [A, B(default), C] becomes [B, A, C];
     * an empty or null list, or one with no default, is left alone.
     */
    protected void moveDefaultAddressToTop() {
        if (items == null || items.isEmpty())
            return;

        Address selectAddress = null;
        for (Address address : items) {
            if (address.isDefault()) {
                selectAddress = address;
                break;
            }
        }

        if (selectAddress != null) {
            items.remove(selectAddress);
            items.add(0, selectAddress);
        }
    }
    @Override
    protected void initItemView(View view) {
        super.initItemView(view);
        // The holder is stored as the view's tag; bindItemView reads it back, so each row view
        // must pass through here before it is bound.
        ViewHolder holder = new ViewHolder();
        holder.itemView = new AddressViewHolder(view);
        holder.defaultCheck = (CheckedTextView) view.findViewById(R.id.ctv_default);
        holder.deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        holder.editButton = (TextView) view.findViewById(R.id.tv_edit_address);
        holder.selectCheck = (CheckedTextView) view.findViewById(R.id.ctv_select);
        view.setTag(holder);
    }

    @Override
    public void bindItemView(int position, View view, ViewGroup parent, final Address address) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.itemView.bindAddress(address);

        holder.defaultCheck.setChecked(address.isDefault());
        holder.defaultCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDefaultAddress(address);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openEditAddress(address);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(address);
            }
        });
    }

    /**
     * No request is sent for an address that is already default. The flag is set on the local
     * object before the request, and onSetDefaultResult undoes it on failure.
     */
    private void setDefaultAddress(final Address address) {
        if (!address.isDefault()) {
            address.setDefault(true);
            LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
            ApiRequests
                    .saveAddress(false, address)
                    .execute(Address.class, null,
                            new ResultCallback<Address>() {

                                @Override
                                public void onResult(int statusCode, Address result,
                                        Object errorDesc) {
                                    LoadingDialogUtils.dismissLoading();

                                    onSetDefaultResult(statusCode, address, result);
                                }

                            });
        }
    }

    /**
     * On failure only the local flag is reverted. On success the clicked object is removed, every
     * other address is cleared of the default flag, and the server's result is inserted at the top
     * before caching and refreshing.
     */
    private void onSetDefaultResult(int statusCode, final Address address, Address result) {
        if (statusCode != 200) {
            address.setDefault(false);
        } else {
            items.remove(address);
            for (Address a : items) {
                a.setDefault(false);
            }
            items.add(0, result);
            ValueCaches.getAddresses().set(items);
            refreshList();
        }
    }

    /**
     * Deletion only starts from the positive button; cancelling does nothing.
     */
    private void confirmDelete(final Address address) {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sure_delete_address, true, new DialogUtils.DialogCallback() {

            @Override
            public void onPositive() {
                deleteAddress(address);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * The list changes only on status 200; on failure the dialog is dismissed and the row stays.
     */
    private void deleteAddress(final Address address) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests
                .deleteAddress(address.getId())
                .execute(null, null, new ResultCallback<String>() {

                    @Override
                    public void onResult(int statusCode, String result, Object errorDesc) {
                        LoadingDialogUtils.dismissLoading();
                        if (statusCode == 200) {
                            removeAddressLocally(address);
                        }
                    }
                });
    }

    /**
     * Removes the row, stores the smaller list in the cache and redraws.
     */
    private void removeAddressLocally(final Address address) {
        items.remove(address);
        ValueCaches.getAddresses().set(items);
        refreshList();
    }

    @Override
    public void bindViews(TextView titleView, TextView undefineText) {
        titleView.setText(R.string.no_address);
        ViewUtils.setDrawable(titleView, R.drawable.ic_traffic, Gravity.TOP);
        undefineText.setText(R.string.add_new_address);

        undefineText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddAddress();
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_store_address_item;
    }

    @Override
    public void onClick(View v) {
        if (v == addAddressButton)
            openAddAddress();
    }

    /**
     * Request code 2 routes the edited result to replaceAddress in onActivityResult.
     */
    private void openEditAddress(Address address) {
        delegate.startFragmentForResult(2, AddOrEditAddressFragment.newEditInstance(address));
    }

    /**
     * Shows a tip instead when the 20-address cap is reached; the analytics event is sent only
     * when the form actually opens.
     */
    protected void openAddAddress() {
        if (!canAddAddress()) {
            ToastUtils.show(R.string.address_count_max_tips);
            return;
        }

        delegate.startFragmentForResult(1, AddOrEditAddressFragment.newAddInstance(false));
        AnalyticsHelper.onEvent(getActivity(), "Address_AddNewAddress");
    }

    /**
     * Row views kept in the view's tag by initItemView.
     */
    protected class ViewHolder {

        AddressViewHolder itemView;

        CheckedTextView defaultCheck;

        TextView editButton;

        TextView deleteButton;

        CheckedTextView selectCheck;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("StoreAddressFragment", "onActivityResult requestCode: %d, resultCode: %d",
                requestCode, resultCode);

        // Cancelled or failed forms leave the list and cache untouched.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // A new address is put first; a null list is replaced by a one-element list.
            case 1:

                Address address = data.getParcelableExtra("address");
                if (items == null) {
                    items = new ArrayList<Address>();
                    items.add(address);
                } else {
                    items.add(0, address);
                }

                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    replaceAddress(data);
                }
                break;
        }

        // Runs after any OK result so the cache and the shown list match the updated items.
        ValueCaches.getAddresses().set(items);
        refreshList();
    }

    /**
     * The position comes from indexOf with the "orginal_address" extra, so it depends on Address
     * equality; the edited address is put into that slot.
     */
    private void replaceAddress(Intent data) {
        Address address = data.getParcelableExtra("address");
        Address origAddress = data.getParcelableExtra("orginal_address");
        int index = items.indexOf(origAddress);
        items.set(index, address);
    }

    @Override
    public IndexedValue<List<Address>> loadData() {
        return ValueCaches.getAddresses().load();
    }

    public boolean isSelectMode() {
        return false;
    }

    /**
     * A null list counts as empty; 19 entries still allow an add, 20 do not.
     */
    private boolean canAddAddress() {
        return items == null || items.size() < 20;
    }
}
