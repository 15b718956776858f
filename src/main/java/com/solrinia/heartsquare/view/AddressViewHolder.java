/*
 * Holds the four text views of an address item, looked up once from the given view, and fills
 * three of them from an Address; the hide variant also takes the edit view out of the layout.
 */
package com.solrinia.heartsquare.view;

import android.view.View;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Address;

public class AddressViewHolder {

    public TextView nameText;
    public TextView mobileText;
    public TextView addressText;
    public TextView editText;

    public AddressViewHolder(View view) {
        nameText = (TextView) view.findViewById(R.id.tv_name);
        mobileText = (TextView) view.findViewById(R.id.tv_mobile);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        editText = (TextView) view.findViewById(R.id.tv_edit);
    }

    /**
     * Writes name, mobile and full address only; the edit view's visibility is not touched here.
     */
    public void bindAddress(Address address) {
        nameText.setText(address.getName());
        mobileText.setText(address.getMobile());
        addressText.setText(address.getFullAddress());
    }

    public void bindAddressHideEdit(Address address) {
        bindAddress(address);
        // GONE rather than INVISIBLE, so the edit view takes no space in the row.
        ViewUtils.setVisibility(editText, View.GONE);
    }

}
