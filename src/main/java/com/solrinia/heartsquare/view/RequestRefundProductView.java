/*
 * A product row for a refund request that reuses the cart item layout with its quantity counter
 * forced visible. The caller reads the chosen amount through getQuantity. Product data arrives via
 * ResultCallback and is drawn by bindProduct. That happens only when the callback's user object is
 * the same instance as the held orderProduct.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ResultCallback;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.util.ViewUtil;

import java.util.Map;

public class RequestRefundProductView extends FrameLayout implements ResultCallback<Product> {

    private ImageViewEx iconView;
    private CountLayout countLayout;
    private TextView nameDescView;
    private TextView priceView;
    private OrderData.OrderProduct orderProduct;
    private Context context;

    public RequestRefundProductView(final Context context) {
        this(context, null);
    }

    public RequestRefundProductView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adapter_store_cart, this);
        iconView = (ImageViewEx) findViewById(R.id.iv_icon);
        nameDescView = (TextView) findViewById(R.id.tv_name_desc);
        priceView = (TextView) findViewById(R.id.tv_price);
        countLayout = (CountLayout) findViewById(R.id.cl_count);
        // The counter is shown here because it is what supplies getQuantity.
        ViewUtils.setVisibility(countLayout, VISIBLE);
    }

    public void bindProduct(Product product) {
        if (null != product) {
            ViewUtil.setProductPriceText(product, nameDescView);
            // Unlike CommonUtils.formatPrice in the refund row, this shows a dollar sign followed
            // by the raw price value.
            priceView.setText("$" + product.getPrice());
            iconView.setImageId(product.getImageId());
        }
    }

    public int getQuantity() {
        return countLayout.getCount();
    }

    @Override
    public void onResults(Map<String, Product> results, Object user) {

    }

    @Override
    public void onResult(Product item, Object user) {
        // This is an identity comparison, so only the exact object stored in orderProduct matches.
        if (user == orderProduct) {
            bindProduct(item);
        }
    }
}
