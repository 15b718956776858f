/*
 * Lists the user's refunds and lets each row be cancelled or given a courier sheet, depending on
 * its status. Rows are bound in bindItemView, whose operator text decides at click time between
 * the cancel dialog and opening RefundExpressFragment with request code 1. A successful cancel
 * copies the server's status onto the held refund and redraws the list, so the row's buttons
 * follow the new status. The contact row appears once data has loaded and opens the customer
 * service page. The title bar action opens a web page about refunds.
 */
package com.solrinia.heartsquare.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.list.PagingProvider;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Refund;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.view.RefundProductView;

public class RefundListFragment extends PageListFragment<Refund> implements OnClickListener, PagingProvider {

    private LinearLayout contactLayout;

    public static RefundListFragment newInstance() {
        return new RefundListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refund_list;
    }

    @Override
    protected String getPageName() {
        return "StoreRefundListFragment";
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.refund, -1);
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(0, getString(R.string.store_refund_tip), -1);
    }

    @Override
    public void onActionItemClick() {
        // Opens a web page whose title is the same refund tip string shown on the action item.
        delegate.startFragment(WebPageFragment.newInstance("https://manual.store.example/refund/index.html", getString(R.string.store_refund_tip)));
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        contactLayout = (LinearLayout) contentView.findViewById(R.id.tv_contact);
        contactLayout.setOnClickListener(this);
    }

    @Override
    public void bindViews(TextView messageText, TextView errorText) {
        messageText.setText(R.string.no_refund_order);
        ViewUtils.setDrawable(messageText, R.drawable.ic_refund_empty, 48);
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPageDataUpdated(PageData<Refund> pageData) {
        // The contact row becomes visible once page data has arrived, whether or not any refunds
        // came back.
        ViewUtils.setVisibility(contactLayout, View.VISIBLE);
    }

    @Override
    protected IndexedValue<PageData<Refund>> createPageTask(int startPage) {
        // Requests 20 refunds from page 0 whatever startPage holds; isPagingEnabled returns false
        // for this list.
        return ApiRequests.getRefunds(20, 0).execute(new TypeToken<PageData<Refund>>() {
        }.getType());
    }

    @Override
    public void bindItemView(int position, View view, ViewGroup parent, final Refund refund) {
        RefundViewHolder holder = getHolder(view);

        holder.productView.bindRefund(refund);
        holder.statusText.setText(OrderUtils.getRefundStatusText(refund.getStatus()));

        // Status 1 offers cancel. Status 3 offers adding an express sheet. Status 4 shows the
        // sheet and no operator. Statuses 2, 5 and 9 hide the button and spacing rows and the
        // operator. Any other status changes no visibility.
        if (refund.getStatus() == 1) {
            ViewUtils.setVisibility(holder.buttonLayout, View.GONE);
            ViewUtils.setVisibility(holder.expressSheetText, View.GONE);
            ViewUtils.setVisibility(holder.operatorText, View.VISIBLE);
            ViewUtils.setVisibility(holder.spacingLayout, View.GONE);
            holder.operatorText.setText(getString(R.string.cancel));
        } else if (refund.getStatus() == 3) {
            ViewUtils.setVisibility(holder.buttonLayout, View.GONE);
            ViewUtils.setVisibility(holder.operatorText, View.VISIBLE);
            ViewUtils.setVisibility(holder.expressSheetText, View.GONE);
            ViewUtils.setVisibility(holder.spacingLayout, View.GONE);
            holder.operatorText.setText(getString(R.string.add_express_sheet));
        } else if (refund.getStatus() == 4) {
            ViewUtils.setVisibility(holder.buttonLayout, View.GONE);
            ViewUtils.setVisibility(holder.operatorText, View.GONE);
            ViewUtils.setVisibility(holder.expressSheetText, View.VISIBLE);
            ViewUtils.setVisibility(holder.spacingLayout, View.GONE);
            // no operator
        } else if (refund.getStatus() == 5 || refund.getStatus() == 2 || refund.getStatus() == 9) {
            ViewUtils.setVisibility(holder.buttonLayout, View.GONE);
            ViewUtils.setVisibility(holder.operatorText, View.GONE);
            ViewUtils.setVisibility(holder.spacingLayout, View.GONE);
        }

        // The listener reads the refund's status when clicked, not when bound, so a status changed
        // by cancelRefund takes effect on the next tap even before the row is redrawn.
        holder.operatorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refund.getStatus() == 1) {
                    confirmCancel(true, R.string.cancel_refund, refund);
                } else if (refund.getStatus() == 3) {
                    openExpressSheet(refund);
                }
            }
        });
    }

    /**
     * Only isForCancel true leads to a request; the dialog text always comes from
     * sure_cancel_refund.
     */
    private void confirmCancel(final boolean isForCancel, int message, final Refund refund) {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sure_cancel_refund, true, new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                if (isForCancel) {
                    cancelRefund(refund);
                }
            }

            @Override
            public void onNegative() {

            }
        });
    }

    private void cancelRefund(final Refund refund) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);

        // Cancelling sends empty company and sheet values, since those fields belong only to the
        // "submit" action.
        ApiRequests.putRefundAction(refund.getId(), "cancel", "", "")
                .execute(Refund.class, null, new ResultCallback<Refund>() {
                    @Override
                    public void onResult(int code, Refund result, Object extra) {
                        LoadingDialogUtils.dismissLoading();
                        if (code == 200) {
                            // Only the status is copied from the response onto the refund already
                            // in the list; notifyDataSetChanged then rebinds it so the buttons
                            // match.
                            refund.setStatus(result.getStatus());
                            adapter.notifyDataSetChanged();
                            ToastUtils.show(R.string.cancel_success);
                        } else {
                            ErrorHelper.showError(code, result);
                        }
                    }
                });
    }

    private void openExpressSheet(Refund refund) {
        // Request code 1 here is the one RefundExpressFragment answers with RESULT_OK after a
        // successful submit.
        delegate.startFragmentForResult(1, RefundExpressFragment.newInstance(refund.getId()));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_refund_item;
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    /**
     * Looks up child views once per item view and keeps them in the view's tag for reuse by later
     * binds.
     */
    private RefundViewHolder getHolder(View convertView) {
        RefundViewHolder holder = (RefundViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new RefundViewHolder();
            holder.productView = (RefundProductView) convertView.findViewById(R.id.pv_product);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.operatorText = (TextView) convertView.findViewById(R.id.tv_operater);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_button);
            holder.expressSheetText = (TextView) convertView.findViewById(R.id.tv_express_sheet);
            holder.spacingLayout = (LinearLayout) convertView.findViewById(R.id.ll_spacing);

            convertView.setTag(holder);
        }

        return holder;
    }

    class RefundViewHolder {
        LinearLayout buttonLayout;
        LinearLayout spacingLayout;
        RefundProductView productView;
        TextView statusText;
        TextView operatorText;
        TextView expressSheetText;
    }

    @Override
    public void onClick(View v) {
        // The contact row is the only view this listener is attached to, and a tap opens the
        // customer service page.
        if (v == contactLayout) {
            delegate.startFragment(StoreCustomerFragment.newInstance());
        }
    }
}
