/*
 * Collects a company's invoice details (name, identifier, address, phone, bank and account) and
 * hands them back to the page that opened it. onInitView binds the six inputs, links the tips text
 * to a web page, and prefills the form from the JSON string kept in
 * SyncPrefs.storeInvoiceDedicatedInfo. On submit, submitInvoice checks the identifier length,
 * writes the entered values back to that preference as JSON, and returns them as the "invoice"
 * extra with RESULT_OK before going back. The preference is both read at start and written on
 * success, so the last accepted entry is what the next visit shows.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LinkTextHelper;
import com.solrinia.heartsquare.util.TextColorSwitcher;

public class DedicatedInvoiceFragment extends BaseTitleFragment implements View.OnClickListener,
        LinkTextHelper.OnUrlClickListener {

    private TextView tipsView;

    private TextView submitView;

    private EditText companyNameInput;

    private EditText identifierInput;

    private EditText companyAddressInput;

    private EditText companyPhoneInput;

    private EditText bankInput;

    private EditText bankAccountInput;

    /**
     * Takes no arguments; every prefilled value comes from the stored preference, not from the
     * caller.
     */
    public static DedicatedInvoiceFragment newInstance() {
        return new DedicatedInvoiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.invoice_submit_data, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        companyNameInput = (EditText) view.findViewById(R.id.et_company_name);
        identifierInput = (EditText) view.findViewById(R.id.et_identifier);
        companyAddressInput = (EditText) view.findViewById(R.id.et_company_address);
        companyPhoneInput = (EditText) view.findViewById(R.id.et_company_phone);
        bankInput = (EditText) view.findViewById(R.id.et_bank);
        bankAccountInput = (EditText) view.findViewById(R.id.et_bank_account);
        submitView = (TextView) view.findViewById(R.id.tv_submit);

        submitView.setOnClickListener(this);
        tipsView.setText(Html.fromHtml(getString(R.string.invoice_submit_data_tips)));
        // The submit view and all six inputs go to TextColorSwitcher together with two button
        // backgrounds, so a field added to the form belongs in this array as well.
        new TextColorSwitcher(-1, -1, R.drawable.bg_button_not_edit,
                R.drawable.bg_button_selector_red, submitView, new TextView[] {
                        companyNameInput, identifierInput, companyAddressInput, companyPhoneInput,
                        bankInput, bankAccountInput });

        LinkTextHelper linkHelper = new LinkTextHelper(tipsView);
        linkHelper.setOnUrlClickListener(this);

        // An empty or missing saved string skips prefill, and a null parse result also leaves
        // every field blank.
        String str = SyncPrefs.storeInvoiceDedicatedInfo.get();
        if (!TextUtils.isEmpty(str)) {
            OrderData.OrderInvoice invoice = JsonUtils.fromJson(str, OrderData.OrderInvoice.class);
            if (invoice != null) {
                companyNameInput.setText(invoice.getSpName());
                identifierInput.setText(invoice.getSpIdentity());
                companyAddressInput.setText(invoice.getSpAddress());
                companyPhoneInput.setText(invoice.getSpMobile());
                bankInput.setText(invoice.getSpBank());
                bankAccountInput.setText(invoice.getSpAccount());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_dedicated;
    }

    @Override
    protected String getPageName() {
        return "StoreInvoiceDedicatedFragment";
    }

    private void submitInvoice() {
        // The keyboard is hidden before validation; a failed check below shows it again on the
        // identifier field.
        CommonUtils.hideKeyboard(getActivity(), bankAccountInput);
        OrderData.OrderInvoice invoice = new OrderData.OrderInvoice();
        String companyName = companyNameInput.getText().toString();
        String identifier = identifierInput.getText().toString();
        String companyAddress = companyAddressInput.getText().toString();
        String companyPhone = companyPhoneInput.getText().toString();
        String bank = bankInput.getText().toString();
        String bankAccount = bankAccountInput.getText().toString();

        // The identifier is the only field checked: it needs at least 15 characters, so a
        // 14-character entry shows a toast, refocuses the field and returns without saving or
        // setting a result. Any other field may be submitted empty.
        if (identifier.length() < 15) {
            ToastUtils.show(R.string.store_invoice_identify_length_error_tip);
            CommonUtils.showKeyboard(getActivity());
            identifierInput.requestFocus();
            return;
        }

        invoice.setSpName(companyName);
        invoice.setSpIdentity(identifier);
        invoice.setSpAddress(companyAddress);
        invoice.setSpMobile(companyPhone);
        invoice.setSpBank(bank);
        invoice.setSpAccount(bankAccount);

        // Saving happens before the result is sent, so the next time this page opens it prefills
        // these values whatever the caller does with the result.
        SyncPrefs.storeInvoiceDedicatedInfo.set(JsonUtils.toJson(invoice));
        Intent data = new Intent();
        data.putExtra("invoice", invoice);
        // The result has to be set before onBackPressed pops this page so that the opener receives
        // it with the "invoice" extra.
        setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitInvoice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // bankInput only serves as the view that hideKeyboard works from; focus can be on any
        // field.
        CommonUtils.hideKeyboard(getActivity(), bankInput);
        super.onPause();
    }

    @Override
    public boolean onUrlClick(String url, String title) {
        // Links in the tips text open in WebPageFragment with the link's URL and title; false is
        // returned after the page is started.
        delegate.startFragment(WebPageFragment.newInstance(url, title));
        return false;
    }

}
