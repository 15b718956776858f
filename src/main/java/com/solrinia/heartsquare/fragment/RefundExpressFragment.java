/*
 * Collects the courier company name and tracking sheet number for a refund and submits them as the
 * refund's "submit" action. The refund id comes from the arguments. The title bar's done item
 * triggers the checks, and each empty field stops the submit with its own hint toast. On success
 * the fragment sets RESULT_OK and leaves through the activity's back handling. RefundListFragment
 * starts it with request code 1 for refunds in status 3.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Refund;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;

public class RefundExpressFragment extends BaseTitleFragment {

    private EditText companyNameInput, expressSheetInput;

    private String refundId;

    private static final String ARG_REFUND_ID = "refundId";

    public static RefundExpressFragment newInstance(String refundId) {
        RefundExpressFragment fragment = new RefundExpressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_REFUND_ID, refundId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // refundId stays null when the argument is missing; submitExpress still sends the request
        // with it.
        if (args != null && args.containsKey(ARG_REFUND_ID)) {
            refundId = args.getString(ARG_REFUND_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refund_express_sheet;
    }

    @Override
    protected String getPageName() {
        return "StoreRefundExpressSheetFragment";
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.express_sheet, -1);
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(R.drawable.ic_done_white, null, 0);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        companyNameInput = (EditText) contentView.findViewById(R.id.et_company_name);
        expressSheetInput = (EditText) contentView.findViewById(R.id.et_express_sheet);
    }

    @Override
    public void onActionItemClick() {
        // Only emptiness is checked, so a value of spaces passes and is sent unchanged.
        String companyName = companyNameInput.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtils.show(R.string.express_company_hint);
            return;
        }

        String sheet = expressSheetInput.getText().toString();
        if (TextUtils.isEmpty(sheet)) {
            ToastUtils.show(R.string.express_code_hint);
            return;
        }

        // Both fields are known to be non-empty here; the company field is checked first, so only
        // its hint shows when both are blank.
        this.submitExpress(companyName, sheet);
    }

    private void submitExpress(String companyName, String sheet) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putRefundAction(refundId, "submit", companyName, sheet)
                .execute(Refund.class, null, new ResultCallback<Refund>() {
                    @Override
                    public void onResult(int code, Refund result, Object extra) {
                        // Dismissed before the result is handled, so the dialog is gone on both
                        // the success and the error path.
                        LoadingDialogUtils.dismissLoading();
                        if (code == 200) {
                            // The result is set before going back, so the starting fragment
                            // receives RESULT_OK with no intent data.
                            setResult(Activity.RESULT_OK, (Intent) null);
                            getActivity().onBackPressed();
                            ToastUtils.show(R.string.success);
                        } else {
                            ErrorHelper.showError(code, result);
                        }
                    }
                });
    }

}
