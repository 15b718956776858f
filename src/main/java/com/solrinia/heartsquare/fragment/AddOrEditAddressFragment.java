/*
 * Shows a form that either creates a new shipping address or edits an existing one, as chosen by
 * the arguments from newAddInstance or newEditInstance. onCreate reads those arguments, and
 * onInitView binds the fields and, in edit mode, fills them from the original address. The region
 * comes from AddressSelectFragment (request code 1) or is restored from the last region saved in
 * SyncPrefs. Submitting builds an Address from the fields and saves it through
 * ApiRequests.saveAddress, with a second save to mark it default on a first add, then returns it
 * in a result intent and goes back. finishState becomes 1 once leaving is expected, which stops
 * the back-press confirmation dialog.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.TextColorSwitcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class AddOrEditAddressFragment extends BaseTitleFragment implements View.OnClickListener,
        TextColorSwitcher.EnableCondition {

    /**
     * True only when built by newAddInstance; it selects add or edit handling in
     * fillAddressFields, onClick, the success toast and confirmLeaveIfChanged.
     */
    private boolean isAdd = false;
    /**
     * When true, a successful add is followed by saveAsDefault before the screen closes.
     */
    private boolean firstAdd;
    /**
     * The address being edited; it stays null in add mode, where hasAddressChanged then always
     * returns false.
     */
    private Address address;
    /**
     * Starts at -1 and is set to 1 once the screen may close without asking; confirmLeaveIfChanged
     * only shows its dialog while it is not 1.
     */
    private int finishState;

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText mobileEdit;
    private EditText postcodeEdit;
    private TextView regionText;
    /**
     * Region parts kept apart from the visible text so they can be sent separately; buildAddress
     * copies them and updateRegionText concatenates them.
     */
    private String province;
    private String city;
    private String county;
    private LinearLayout regionLayout;
    private TextView submitButton;

    /**
     * Sets "is_add" to true; firstAdd is passed through so the saved address is also made default.
     */
    public static AddOrEditAddressFragment newAddInstance(boolean firstAdd) {
        AddOrEditAddressFragment fragment = new AddOrEditAddressFragment();

        Bundle args = new Bundle();
        args.putBoolean("is_add", true);
        args.putBoolean("first_add", firstAdd);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Puts no "is_add" key, so isAdd keeps its false default and the fragment runs in edit mode.
     */
    public static AddOrEditAddressFragment newEditInstance(Address address) {
        AddOrEditAddressFragment fragment = new AddOrEditAddressFragment();

        Bundle args = new Bundle();
        args.putParcelable("address", address);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Each key is read only when present, so a missing key leaves the field at its default.
        if (args.containsKey("is_add")) {
            isAdd = args.getBoolean("is_add");
        }

        if (args.containsKey("first_add")) {
            firstAdd = args.getBoolean("first_add");
        }

        if (args.containsKey("address")) {
            address = args.getParcelable("address");
        }

        // Reset on each creation so a new instance always starts in the "ask before leaving"
        // state.
        finishState = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_address;
    }

    @Override
    protected String getPageName() {
        return "AddOrEditAddressFragment";
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        addressEdit = (EditText) view.findViewById(R.id.et_address);
        mobileEdit = (EditText) view.findViewById(R.id.et_mobile);
        postcodeEdit = (EditText) view.findViewById(R.id.et_postcode);
        regionLayout = (LinearLayout) view.findViewById(R.id.ll_region);
        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        regionText = (TextView) view.findViewById(R.id.tv_region);

        submitButton.setOnClickListener(this);
        regionLayout.setOnClickListener(this);

        fillAddressFields();

        // The switcher gets the submit button, the input views and this fragment as its
        // EnableCondition, so checkCondition (region selected) feeds into how the submit button is
        // styled.
        new TextColorSwitcher(Color.WHITE, Color.WHITE,
                R.drawable.bg_button_not_edit, R.drawable.bg_button_selector_red, this,
                submitButton, nameEdit, addressEdit, regionText, mobileEdit, postcodeEdit);
    }

    /**
     * Does nothing in add mode; in edit mode it copies each field of the original address into the
     * form and region parts.
     */
    private void fillAddressFields() {
        if (isAdd)
            return;

        if (address == null) {
            Logger.d("AddOrEditAddressFragment", "entity address is null");
            return;
        }

        nameEdit.setText(address.getName());
        addressEdit.setText(address.getDetail());
        mobileEdit.setText(address.getMobile());
        postcodeEdit.setText(address.getPostcode());
        province = address.getProvince();
        city = address.getCity();
        county = address.getCounty();
        updateRegionText();
    }

    /**
     * Joins the parts with no separator, e.g. "P" + "C" + "D" gives "PCD"; hasAddressChanged
     * builds the same string from the original, so the two formats must stay alike.
     */
    private void updateRegionText() {
        regionText.setText(province + city + county);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setLeftItem(R.drawable.back, "", -1);
        setTitleResource(R.string.store_address_detail, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // Result of the region picker. The parts are cleared first so that a result without
            // "county" leaves county as "" rather than an earlier value.
            case 1:
                county = "";
                city = "";
                province = "";
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                if (data.hasExtra("county"))
                    county = data.getStringExtra("county");
                updateRegionText();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {
                if (isAdd) {
                    submitAddress(true, buildAddress());
                } else {
                    // buildAddress always sets default false and no id, so the original's default
                    // flag and id are copied back before an update is sent.
                    if (hasAddressChanged()) {
                        Address address2 = buildAddress();
                        if (address != null) {
                            address2.setDefault(address.isDefault());
                            address2.setId(address.getId());
                        }
                        submitAddress(false, address2);
                    } else {
                        // Nothing changed: closing is allowed directly, and finishState 1 keeps
                        // the leave dialog from appearing.
                        finishState = 1;
                        getActivity().onBackPressed();
                    }
                }
            }
                break;
            case R.id.ll_region: {
                // reuse the last edited region when none is selected yet
                if (!hasRegionSelected()) {
                    // The stored value is the JSON written by buildAddress. Both a successful
                    // restore and a parse error break out of the switch, so the picker is not
                    // opened on that tap.
                    String region = SyncPrefs.lastAddressEdit.get();
                    if (!TextUtils.isEmpty(region)) {
                        try {
                            JSONObject jsonObject = new JSONObject(region);
                            province = jsonObject.optString("province");
                            city = jsonObject.optString("city");
                            county = jsonObject.optString("county");
                            updateRegionText();
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                // Reached only when a region is already shown or nothing was stored; the result
                // arrives in onActivityResult with code 1.
                delegate.startFragmentForResult(1, AddressSelectFragment.newInstance());
            }
                break;
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard while the view still exists, before the base class pauses.
        CommonUtils.hideKeyboard(getActivity(), nameEdit);
        super.onPause();
    }

    /**
     * The parameters shadow the fields of the same name. On status 200 a first add keeps the
     * loading dialog up and chains to saveAsDefault; otherwise the dialog is dismissed and the
     * result returned. Any other status dismisses the dialog and shows the error.
     */
    private void submitAddress(boolean isAdd, Address address) {
        if (isAdd)
            AnalyticsHelper.onEvent(getActivity(), "Address_Submit");

        LoadingDialogUtils.showLoading(getActivity(), isAdd ? getString(R.string.saving_address)
                : getString(R.string.modifing_address));
        ApiRequests.saveAddress(isAdd, address).execute(Address.class, null,
                new ResultCallback<Address>() {
                    @Override
                    public void onResult(int statusCode, Address result, Object errorDesc) {
                        if (statusCode == 200) {
                            if (firstAdd) {
                                saveAsDefault(result);
                            } else {
                                LoadingDialogUtils.dismissLoading();
                                finishWithResult(result);
                            }
                        } else {
                            LoadingDialogUtils.dismissLoading();
                            ErrorHelper.showError(statusCode, result);
                        }
                    }

                });
    }

    /**
     * Sends the address the server returned back as an update (isAdd false) with default set to
     * true; the loading dialog opened in submitAddress is dismissed here in both outcomes.
     */
    private void saveAsDefault(Address result) {
        result.setDefault(true);
        ApiRequests.saveAddress(false, result).execute(Address.class, null,
                new ResultCallback<Address>() {

                    @Override
                    public void onResult(int statusCode, Address result, Object errorDesc) {
                        LoadingDialogUtils.dismissLoading();

                        if (statusCode == 200) {
                            finishWithResult(result);
                        } else {
                            ErrorHelper.showError(statusCode, result);
                        }
                    }
                });
    }

    /**
     * Puts the saved address under "address" and, in edit mode, the original under
     * "orginal_address" (key spelled as StoreAddressFragment reads it), carrying the original's
     * tag over. finishState is set first so a back press reaching confirmLeaveIfChanged shows no
     * dialog.
     */
    private void finishWithResult(Address address) {
        finishState = 1;
        Intent intent = new Intent();

        if (this.address != null) {
            intent.putExtra("orginal_address", this.address);
            address.setTag(this.address.getTag());
        }

        intent.putExtra("address", address);
        ToastUtils.show(isAdd ? R.string.save_address_success : R.string.modify_address_success);
        setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }

    /**
     * Reads every form field into a new Address with default false. As a side effect it stores the
     * current region as JSON in SyncPrefs.lastAddressEdit, which the region click later restores.
     */
    private Address buildAddress() {
        Address address = new Address();
        address.setDetail(addressEdit.getText().toString());
        address.setProvince(province);
        address.setCity(city);
        address.setCounty(county);
        address.setDefault(false);
        address.setMobile(mobileEdit.getText().toString());
        address.setName(nameEdit.getText().toString());
        address.setPostcode(postcodeEdit.getText().toString());

        // last address change
        JSONObject region = new JSONObject();
        try {
            region.put("province", province);
            region.put("city", city);
            region.put("county", county);
            SyncPrefs.lastAddressEdit.set(region.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * Returning true consumes the back press while the confirmation dialog is shown; false lets
     * normal back handling go on.
     */
    @Override
    public boolean onBackPressed() {
        return confirmLeaveIfChanged();
    }

    private boolean confirmLeaveIfChanged() {
        // In add mode any entered value counts; in edit mode only a difference from the original
        // does. Confirming pops the fragment, and cancelling leaves the form as it is.
        boolean b = (isAddressFilled() && isAdd) || (hasAddressChanged() && !isAdd);

        if (b && finishState != 1) {
            DialogUtils.showConfirmDialog(getActivity(), R.string.sure_back, true, new DialogUtils.DialogCallback() {

                @Override
                public void onPositive() {
                    delegate.popFragment();
                }

                @Override
                public void onNegative() {

                }
            });

            return true;
        }

        return false;
    }

    private String textOf(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * True when any of the four text fields is non-empty or a region has been chosen.
     */
    private boolean isAddressFilled() {
        if (CommonUtils.anyNotEmpty(textOf(nameEdit), textOf(addressEdit), textOf(mobileEdit),
                textOf(postcodeEdit))) {
            return true;
        }

        if (hasRegionSelected())
            return true;

        return false;
    }

    /**
     * Compares name, region text, detail, mobile and postcode with the original in turn, returning
     * at the first difference.
     */
    private boolean hasAddressChanged() {
        if (address == null)
            return false;

        if (!TextUtils.equals(textOf(nameEdit), address.getName()))
            return true;

        String oldRegionText = address.getProvince() + address.getCity() + address.getCounty();
        String newRegionText = regionText.getText().toString();
        if (!TextUtils.equals(newRegionText, oldRegionText))
            return true;

        if (!TextUtils.equals(textOf(addressEdit), address.getDetail()))
            return true;

        if (!TextUtils.equals(textOf(mobileEdit), address.getMobile()))
            return true;

        if (!TextUtils.equals(textOf(postcodeEdit), address.getPostcode()))
            return true;

        return false;
    }

    /**
     * A region counts as selected as soon as the region text differs from the placeholder string
     * resource.
     */
    private boolean hasRegionSelected() {
        return !TextUtils.equals(regionText.getText().toString(),
                getString(R.string.store_address_state_provice_region));
    }

    @Override
    public boolean checkCondition() {
        return hasRegionSelected();
    }
}
