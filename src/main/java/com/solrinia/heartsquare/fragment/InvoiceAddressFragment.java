/*
 * Reuses the store address list as a picker for an invoice address and returns the chosen address
 * to the calling activity. On the first list update one address is preselected: the one whose id
 * came in the arguments, or otherwise a default address. Each row gets a single-choice check box,
 * and the bottom button, relabeled as a confirm button, returns the selected address as a result
 * extra. The title bar action opens the add-address screen.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Address;

public class InvoiceAddressFragment extends StoreAddressFragment {

    public static InvoiceAddressFragment newInstance(String addressId) {
        InvoiceAddressFragment fragment = new InvoiceAddressFragment();

        Bundle args = new Bundle();
        args.putString("address_id", addressId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Id to preselect; null or empty means preselect a default address instead.
     */
    private String addressId;

    /**
     * Makes the preselection run only once, so later list updates keep the user's own choice.
     */
    private boolean selectionDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addressId = getArguments().getString("address_id");
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        setActionItem(0, getString(R.string.add_new_address), -1);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);

        addAddressButton.setText(R.string.sure);
    }

    @Override
    protected String getPageName() {
        return "StoreRenewInvoiceAddressFragment";
    }

    @Override
    protected void moveDefaultAddressToTop() {
        super.moveDefaultAddressToTop();

        if (!selectionDone) {
            selectionDone = true;
            Address defaultAddress = null;
            for (Address address : items) {
                address.setSelected(false);
                // Without an id the loop runs to the end, so if several addresses are default the
                // last one wins. With an id it stops at the match, and addresses after that match
                // keep their flags.
                if (TextUtils.isEmpty(addressId)) {
                    if (address.isDefault()) {
                        defaultAddress = address;
                    }
                } else {
                    if (address.getId().equals(addressId)) {
                        defaultAddress = address;
                        break;
                    }
                }
            }
            // When nothing matches, no address is selected and confirming only shows a toast.
            if (defaultAddress != null) {
                defaultAddress.setSelected(true);
            }
        }
    }

    /**
     * Returns the first selected address, or null if none is selected.
     */
    private Address getSelectedAddress() {
        for (Address address : items) {
            if (address.isSelected()) {
                return address;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled here. It finishes the activity with RESULT_OK and the
        // selected address under "address".
        if (view == addAddressButton) {
            if (getSelectedAddress() == null) {
                ToastUtils.show(R.string.store_renewal_select_address);
            } else {
                Intent intent = new Intent();
                intent.putExtra("address", getSelectedAddress());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActionItemClick() {
        openAddAddress();
    }

    @Override
    protected void initItemView(View createView) {
        super.initItemView(createView);
        ViewHolder holder = (ViewHolder) createView.getTag();
        ViewUtils.setVisibility(holder.defaultCheck, View.GONE);
        ViewUtils.setVisibility(holder.selectCheck, View.VISIBLE);
    }

    @Override
    public void bindItemView(int i, View view, ViewGroup viewGroup, final Address address) {
        super.bindItemView(i, view, viewGroup, address);

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.selectCheck.setChecked(address.isSelected());
        holder.selectCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a selected address does nothing, so there is always a single choice;
                // tapping another one selects it alone and redraws the list.
                if (!address.isSelected()) {
                    for (Address makeAddress : items) {
                        makeAddress.setSelected(false);
                        if (address == makeAddress) {
                            makeAddress.setSelected(true);
                        }
                    }
                    notifyListChanged();
                }
            }
        });
    }
}
