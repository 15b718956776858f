/*
 * A start screen with three choices: buy a membership product, scan a QR code to bind, or log out.
 * All clicks go through onClick. The buy path fetches a ProductPackage once, keeps it with its
 * status in responseCode, and opens FirstStoreDetailFragment for its product. The scan path starts
 * a QR scan, and the scan result comes back through onActivityResult to QrBindManager. Logout asks
 * for confirmation, then refreshes the session with this fragment as the UserCallback, and onCode
 * opens the login screen.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.ProductPackage;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.util.UserManager;

public class BuyOrBindFragment extends BaseTitleFragment implements View.OnClickListener,
        QrBindManager.BindCallback, UserManager.UserCallback {

    private ImageView buyVipView;
    private ImageView bindMeterView;
    private TextView logoutView;

    /**
     * Holds the result of the last package request. responseCode keeps that request's status even
     * when it failed, so a failed load leads to a retry on the next buy click.
     */
    private ProductPackage productPackage;
    private int responseCode;

    public static BuyOrBindFragment newInstance() {
        return new BuyOrBindFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_or_bind;
    }

    @Override
    protected String getPageName() {
        return "BuyOrBindFragment";
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        buyVipView = (ImageView) v.findViewById(R.id.iv_buy_vip);
        bindMeterView = (ImageView) v.findViewById(R.id.iv_bind_meter);
        logoutView = (TextView) v.findViewById(R.id.tv_logout);

        buyVipView.setOnClickListener(this);
        bindMeterView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast selects the ResultCallback overload of loadPendingOrders. Because the callback
        // is null, the outcome is not observed here.
        OrderUtils.loadPendingOrders((ResultCallback) null);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    private void confirmLogout() {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sure_logout, true, new DialogUtils.DialogCallback() {

            @Override
            public void onPositive() {
                // Passes this fragment as the callback, so the session result arrives in onResult
                // or onCode below.
                UserManager.getInstance().refreshSession(getActivity(), BuyOrBindFragment.this);
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to QrBindManager whatever its requestCode, with no filtering here.
        QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data, true);
    }

    private void loadProducts() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        // An empty string is passed as the getPackage argument. The loading dialog is dismissed
        // first on every outcome.
        ApiRequests.getPackage("").execute(ProductPackage.class, null, new ResultCallback<ProductPackage>() {

            @Override
            public void onResult(int index, ProductPackage pkg, Object tag) {
                LoadingDialogUtils.dismissLoading();
                responseCode = index;
                // Only status 200 stores the package. Any other code leaves productPackage
                // unchanged and shows the error for that code and body.
                if (index == 200) {
                    productPackage = pkg;
                    showProduct(productPackage.getProduct());
                } else {
                    ErrorHelper.showError(index, pkg);
                }
            }
        });
    }

    private void showProduct(Product product) {
        // Expects a non-null product. Only its id is passed to the detail screen.
        delegate.startFragment(FirstStoreDetailFragment.newInstance(product.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy_vip:
                AnalyticsHelper.onEvent(getActivity(), "Selection_Purchase");
                // Example: on the first click the package is null, so a request is made. After a
                // 500, responseCode is 500, so the next click requests again. After a 200, the
                // cached product opens with no network call.
                if (productPackage == null || (productPackage != null && responseCode != 200)) {
                    loadProducts();
                } else {
                    showProduct(productPackage.getProduct());
                }
                break;

            case R.id.iv_bind_meter:
                AnalyticsHelper.onEvent(getActivity(), "Selection_Scan");
                QrBindManager.getInstance().startScan(getActivity());
                break;

            case R.id.tv_logout:
                confirmLogout();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always true; a second back within two seconds finishes the activity.
        if (com.solrinia.core.util.DialogUtils.shouldExit()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onBindSuccess() {
        // A successful bind moves navigation on to FirstOpenFragment.
        delegate.startFragment(FirstOpenFragment.newInstance());
    }

    @Override
    public void onResult(int index, ErrorResponse response) {
    }

    @Override
    public void onCode(int code) {
        // The code value is not checked: any call opens login with FROM_REGISTER as the source.
        LoginActivity.launch(LoginSource.FROM_REGISTER);
    }
}
