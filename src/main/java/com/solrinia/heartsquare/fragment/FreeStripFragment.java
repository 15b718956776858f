/*
 * Reuses the address list screen to claim a free strip. Tapping the get button runs
 * validateAddress, and then submitStripAddress posts the current address id to the server behind a
 * loading dialog. On success the cached user strip is cleared, a shipping-time toast is shown and
 * the activity closes. On failure the error is shown and the screen stays open. The close action
 * in the title bar also finishes the activity.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.ViewUtil;

public class FreeStripFragment extends AddressListFragment implements View.OnClickListener {

    private TextView getButton;
    private View dashView;

    @Override
    protected boolean shouldShowLoading() {
        return true;
    }

    @Override
    protected boolean shouldShowIndicator() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public static FreeStripFragment newInstance() {
        return new FreeStripFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAddressBackground(getResources().getDrawable(R.drawable.ic_address_bg));
        setAddressTextColor(ContextUtils.dpToPx(10));
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        getButton = (TextView) view.findViewById(R.id.tv_get);
        dashView = view.findViewById(R.id.view_dash);
        // The dashed divider is drawn in software, since hardware-accelerated canvases ignore dash
        // path effects on some Android versions.
        dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        getButton.setOnClickListener(this);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleBackground(getResources().getColor(R.color.bg));
        setActionItem(R.drawable.ic_close_dark, "", 0);
    }

    @Override
    public void onActionItemClick() {
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_strip;
    }

    @Override
    protected String getPageName() {
        return "FreeStripFragment";
    }

    private void submitStripAddress() {
        final Address defaultAddress = getCurrentAddress();
        // With no current address nothing is sent and no loading dialog appears, so the tap has no
        // visible effect.
        if (defaultAddress != null) {
            LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
            ApiRequests.postStripAddress(defaultAddress.getId()).execute(OrderData.class, null, new ResultCallback<OrderData>() {
                @Override
                public void onResult(int status, OrderData data, Object extra) {
                    LoadingDialogUtils.dismissLoading();
                    if (status == 200) {
                        // The cached strip value is cleared before the screen closes, so no
                        // pre-claim value is left in the cache.
                        ValueCaches.getUserStrip().set(null);
                        ViewUtil.showToastResource(getActivity(), 0, R.string.free_strip_shipping_time_tip);
                        getActivity().finish();
                    } else {
                        // On a non-200 status the dialog is already dismissed, and the fragment
                        // stays open for another try.
                        ErrorHelper.showError(status, data);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get:
                // validateAddress gates the request; the submit runs only when it returns true.
                if (validateAddress()) {
                    submitStripAddress();
                }
                break;
        }
    }
}
