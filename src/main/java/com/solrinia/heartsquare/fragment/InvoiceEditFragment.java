/*
 * Edits the invoice choices for an order and returns them to the caller as a result Intent:
 * whether an invoice is wanted, a personal or department title type, a common or special kind, a
 * title and a memo. Arguments carry the title type, an optional existing invoice that puts the
 * page in edit mode, and the OrderSource ordinal. Two RadioGroupManagers, tagged -1002 for the
 * title type and -1001 for the kind, report to onCheckedChanged, which keeps invoiceTypeTitle and
 * invoiceTypeId current. Choosing the special kind opens DedicatedInvoiceFragment under request
 * code 10098, and its returned invoice becomes editedInvoice. submitInvoice validates the form,
 * and returnResult fills the Intent and goes back.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LinkTextHelper;
import com.solrinia.heartsquare.util.RadioGroupManager;
import com.solrinia.heartsquare.view.RadioLayout;

public class InvoiceEditFragment extends BaseTitleFragment implements TextWatcher, View.OnClickListener,
        LinkTextHelper.OnUrlClickListener, RadioLayout.CheckedChangeListener {

    private EditText titleInput;

    private EditText memoInput;

    private ImageView clearButton;

    private RadioLayout personalLayout;

    private RadioLayout departmentLayout;

    private RadioLayout commonLayout;

    private RadioLayout specialLayout;

    private TextView sureView;

    private TextView tipsView;

    private TextView contentDetailView;

    private TextView contentTipsView;

    private CheckedTextView needInvoiceCheck;

    private LinearLayout infoLayout;

    private LinearLayout needInvoiceLayout;

    /**
     * Text of the chosen personal or department option; it is sent back as the
     * "invoice_type_title" extra.
     */
    private String invoiceTypeTitle;

    /**
     * View id of the chosen kind option; it starts as rl_common, and returnResult turns rl_common
     * into "normal" and any other id into "special".
     */
    private int invoiceTypeId;

    /**
     * Invoice passed in by the caller; when non-null the page is in edit mode and this is the base
     * for the returned invoice.
     */
    private OrderData.OrderInvoice invoice;

    /**
     * Invoice returned by the dedicated page; when it is still null, returnResult falls back to
     * invoice or a new empty one.
     */
    private OrderData.OrderInvoice editedInvoice;

    private OrderSource source;

    /**
     * Gate for opening the dedicated page; it stays false only while edit mode makes its first
     * selection.
     */
    private boolean dedicatedEnabled = true;

    public static InvoiceEditFragment newInstance(String invoiceTypeTitle, OrderData.OrderInvoice invoice, OrderSource source) {
        InvoiceEditFragment fragment = new InvoiceEditFragment();
        Bundle b = new Bundle();
        b.putString("invoice_type_title", invoiceTypeTitle);
        if (invoice != null) {
            b.putParcelable("invoice", invoice);
        }
        // The source is stored as its ordinal and turned back with OrderSource.values() in
        // onCreate, so source must be non-null here.
        b.putInt("from", source.ordinal());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        String invoiceTypeTitle = b.getString("invoice_type_title");
        // A missing or empty title type falls back to the personal invoice string, which then
        // selects the personal option by its text.
        this.invoiceTypeTitle = TextUtils.isEmpty(invoiceTypeTitle) ? getString(R.string.invoice_personal) : invoiceTypeTitle;
        this.invoiceTypeId = R.id.rl_common;
        if (b.containsKey("invoice")) {
            this.invoice = b.getParcelable("invoice");
        }
        this.source = OrderSource.values()[b.getInt("from")];
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleText(getString(R.string.store_invoice_page), -1);
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(0, getString(R.string.invoice_notice), -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleInput = (EditText) view.findViewById(R.id.et_title);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear);
        personalLayout = (RadioLayout) view.findViewById(R.id.rl_personal);
        departmentLayout = (RadioLayout) view.findViewById(R.id.rl_department);
        commonLayout = (RadioLayout) view.findViewById(R.id.rl_common);
        specialLayout = (RadioLayout) view.findViewById(R.id.rl_special);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        memoInput = (EditText) view.findViewById(R.id.et_memo);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        contentDetailView = (TextView) view.findViewById(R.id.tv_content_detail);
        contentTipsView = (TextView) view.findViewById(R.id.tv_content_tips);
        needInvoiceLayout = (LinearLayout) view.findViewById(R.id.ll_need_invoice);
        infoLayout = (LinearLayout) view.findViewById(R.id.ll_info);
        needInvoiceCheck = (CheckedTextView) view.findViewById(R.id.ctv_need_invoice);

        titleInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        sureView.setOnClickListener(this);
        needInvoiceLayout.setOnClickListener(this);
        contentTipsView.setText(Html.fromHtml(getString(R.string.invice_content_tips)));

        // The title-type group is selected by matching option text against invoiceTypeTitle; its
        // manager is not kept, since later changes come through onCheckedChanged with tag -1002.
        new RadioGroupManager(-1002, this, personalLayout, departmentLayout).selectByContent(invoiceTypeTitle);
        RadioGroupManager typeGroup = new RadioGroupManager(-1001, this, commonLayout, specialLayout);
        LinkTextHelper contentLinkHelper = new LinkTextHelper(contentTipsView);
        contentLinkHelper.setOnUrlClickListener(this);

        loadStoreTips();

        if (source == OrderSource.FROM_RENEWAL) {
            contentDetailView.setText(R.string.invoice_content_detail_renewal);
        }

        if (invoice != null) {
            // Do not open dedicated invoice page in edit mode.
            dedicatedEnabled = false;
            // If this selection reaches onCheckedChanged, openDedicatedIfSpecial sees the flag
            // false and skips the dedicated page, after which the flag is set back to true.
            typeGroup.selectByContent(invoice.isSpecial() ? getString(R.string.invoice_dedicated) : getString(R.string.invoice_common));
            titleInput.setText(invoice.getTitle());
            memoInput.setText(invoice.getMemo());
        } else {
            // For a new invoice only the title is prefilled from storage; the memo starts empty.
            titleInput.setText(SyncPrefs.storeInvoiceInfo.get());
        }
    }

    private void loadStoreTips() {
        ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
            @Override
            public void onResult(int tag, StoreSettings settings, Object obj) {
                // The tips text changes only on HTTP_OK, formatting the store's invoice shipping
                // fee; on any other status it keeps what the layout shows.
                if (tag == HttpURLConnection.HTTP_OK) {
                    tipsView.setText(getString(R.string.store_invoice_tips, CommonUtils.formatDecimal(settings.getInvoiceShipFee())));
                }
            }
        }, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_invoice;
    }

    @Override
    protected String getPageName() {
        return "StoreInvoiceFragment";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the title has text; tapping it sets "" and so hides
        // itself again.
        clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                titleInput.setText("");
                break;
            case R.id.tv_sure:
                submitInvoice();
                break;
            case R.id.ll_need_invoice:
                toggleNeedInvoice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        CommonUtils.hideKeyboard(getActivity(), titleInput);
        super.onPause();
    }

    /**
     * A null intent is replaced with a new one. The invoice to send is, in order of preference,
     * the dedicated page's result, the invoice passed in, or a new empty one. With needInvoice
     * false, only the "need_invoice" flag is added, and no invoice or title type.
     */
    private void returnResult(boolean needInvoice, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }

        if (editedInvoice == null) {
            editedInvoice = invoice != null ? invoice : new OrderData.OrderInvoice();
        }

        intent.putExtra("need_invoice", needInvoice);
        if (needInvoice) {
            String title = titleInput.getText().toString();
            String memo = memoInput.getText().toString();
            // The content is the text currently shown in contentDetailView, which is the renewal
            // wording when the source is FROM_RENEWAL.
            String content = contentDetailView.getText().toString();
            String invoiceType = invoiceTypeId == R.id.rl_common ? "normal" : "special";

            // These four fields overwrite the ones on editedInvoice, while company details from
            // the dedicated page are left as they are.
            editedInvoice.setTitle(title);
            editedInvoice.setMemo(memo);
            editedInvoice.setKind(invoiceType);
            editedInvoice.setContent(content);

            intent.putExtra("invoice_type_title", invoiceTypeTitle);
            intent.putExtra("invoice", editedInvoice);
        }

        setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }

    private void submitInvoice() {
        // Declining an invoice returns at once without checking the title or memo.
        if (!needInvoiceCheck.isChecked()) {
            returnResult(false, null);
            return;
        }

        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            ToastUtils.show(R.string.store_invoice_title_empty_tips);
            return;
        }

        String memo = memoInput.getText().toString();
        // The memo may hold up to 100 characters; 101 shows a toast and keeps the page open.
        if (memo.length() > 100) {
            ToastUtils.show(R.string.store_invoice_memo_too_long);
            return;
        }

        returnResult(true, null);
    }

    private void toggleNeedInvoice() {
        // infoLayout is shown only while the box is checked, so the details form hides when no
        // invoice is wanted.
        needInvoiceCheck.setChecked(!needInvoiceCheck.isChecked());
        ViewUtils.setVisibility(infoLayout, needInvoiceCheck.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(int tag, RadioLayout childLayout) {
        // Picking personal hides the special option and, if special was the current kind, checks
        // common instead so a personal invoice never stays special. Picking department shows the
        // special option again.
        if (tag == -1002) {
            invoiceTypeTitle = childLayout.getContent();
            switch (childLayout.getId()) {
                case R.id.rl_personal:
                    titleInput.setHint(R.string.invoice_input_personal_tips);
                    ViewUtils.setVisibility(specialLayout, View.GONE);
                    if (invoiceTypeId == R.id.rl_special) {
                        commonLayout.setChecked(true);
                    }
                    break;
                case R.id.rl_department:
                    titleInput.setHint(R.string.invoice_input_department_tips);
                    ViewUtils.setVisibility(specialLayout, View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (tag == -1001) {
            // The kind is recorded first, because openDedicatedIfSpecial and returnResult both
            // read invoiceTypeId; the special option's extra view shows only while special is
            // chosen.
            invoiceTypeId = childLayout.getId();
            specialLayout.setMoreVisibility(invoiceTypeId == R.id.rl_special ? View.VISIBLE : View.GONE);

            openDedicatedIfSpecial();
            // Re-enabled after every kind change, so only the first selection made in edit mode
            // skips the dedicated page.
            dedicatedEnabled = true;
        }
    }

    @Override
    public void onCheckClicked(RadioLayout childLayout) {
        // A click on an option's check reaches openDedicatedIfSpecial as well, under the same flag
        // and kind checks.
        openDedicatedIfSpecial();
    }

    private void openDedicatedIfSpecial() {
        if (dedicatedEnabled && invoiceTypeId == R.id.rl_special) {
            // Request code 10098 is the one onActivityResult matches to read the company details
            // back.
            delegate.startFragmentForResult(10098, DedicatedInvoiceFragment.newInstance());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned invoice replaces editedInvoice; any other result code selects
        // common again, so special is never kept without company details.
        if (requestCode == 10098) {
            if (resultCode == Activity.RESULT_OK) {
                editedInvoice = data.getParcelableExtra("invoice");
            } else {
                commonLayout.setChecked(true);
            }
        }
    }

    @Override
    public boolean onUrlClick(String url, String title) {
        delegate.startFragment(WebPageFragment.newInstance(url, title));
        return false;
    }

    @Override
    public void onActionItemClick() {
        // The invoice notice action opens a fixed manual page through the same path as links in
        // the tips text.
        onUrlClick("https://manual.shop.example/invoice/", getString(R.string.invoice_notice));
    }

}
