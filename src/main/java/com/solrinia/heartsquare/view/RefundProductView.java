/*
 * A product row for a refund. bindRefund fills the name, formatted price and image from a Refund
 * and keeps it. A later product lookup delivered through ResultCallback can then overwrite those
 * views with the Product's data. The stored refund acts as the request token, so onResult applies
 * a result only when its user object is that very Refund instance. A result for a row already
 * rebound to another refund is dropped.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ResultCallback;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.Refund;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ViewUtil;

import java.util.Map;

public class RefundProductView extends FrameLayout implements ResultCallback<Product> {

    private ImageViewEx productImage;
    private TextView nameView;
    private TextView priceView;
    private TextView numView;
    private Refund refund;
    private Context context;

    public RefundProductView(final Context context) {
        this(context, null);
    }

    public RefundProductView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_store_order_detail_product, this);
        productImage = (ImageViewEx) findViewById(R.id.ive_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        numView = (TextView) findViewById(R.id.tv_num);
    }

    /**
     * Call this before a matching onResult can have any effect, because it sets the refund used in
     * the identity check.
     */
    public void bindRefund(Refund refund) {
        this.refund = refund;
        ViewUtil.setLabeledText(refund.getName(), "", nameView);
        priceView.setText(CommonUtils.formatPrice(refund.getPrice()));
        productImage.setImageId(refund.getImageId());
    }

    public void bindProduct(Product product) {
        // A null lookup result leaves the refund's values on screen.
        if (null != product) {
            ViewUtil.setProductPriceText(product, nameView);
            priceView.setText(CommonUtils.formatPrice(product.getPrice()));
            productImage.setImageId(product.getImageId());
        }
    }

    @Override
    public void onResults(Map<String, Product> results, Object user) {

    }

    @Override
    public void onResult(Product item, Object user) {
        // This compares with == rather than equals, so only the exact instance passed to
        // bindRefund matches.
        if (user == refund) {
            bindProduct(item);
        }
    }
}
