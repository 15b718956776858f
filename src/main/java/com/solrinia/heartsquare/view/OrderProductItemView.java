/*
 * Shows one product row of an order. The constructor inflates the row layout into this view.
 * bindProduct then fills quantity, price and a bold name, picks the avatar image, and wires avatar
 * and refund clicks to an optional OrderProductActionListener. bindRefundStatus decides whether a
 * refund label shows and whether it can be tapped, from the order's status and kind and the
 * product's own status.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.ViewUtil;

public class OrderProductItemView extends FrameLayout{

    private Context context;

    private ImageViewEx avatarView;

    private TextView nameText;

    private TextView numText;

    private TextView priceText;

    private TextView refundStatusText;

    /**
     * The callbacks carry no arguments, so the caller must remember which product a listener was
     * bound for.
     */
    public interface OrderProductActionListener {

        void onAvatarClick();

        void onRefund();
    }

    public OrderProductItemView(Context context) {
        this(context, null);
    }

    public OrderProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_store_order_detail_item, this);
        avatarView = (ImageViewEx) findViewById(R.id.ive_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        numText = (TextView) findViewById(R.id.tv_num);
        priceText = (TextView) findViewById(R.id.tv_price);
        refundStatusText = (TextView) findViewById(R.id.tv_refund_status);
    }

    /**
     * Each call replaces the avatar's click listener, so rebinding a reused row does not stack
     * listeners.
     */
    public void bindProduct(final OrderData.OrderProduct product, final OrderData order, final OrderProductActionListener listener) {
        Resources resources = ViewUtil.getResources();
        numText.setText(resources.getString(R.string.order_count, product.getQuantity()));
        priceText.setText(CommonUtils.formatPrice(product.getPrice()));
        bindRefundStatus(product, order, listener);
        // The name gets an empty suffix, so the text is the name plus one trailing space, with
        // only the name bold.
        nameText.setText(buildBoldPrefix(product.getName(), ""));
        // With no product image and a membership order, the icon comes from storeProductIcons at
        // level minus one, so level 1 maps to index 0. The level must lie between 1 and the array
        // length.
        if (TextUtils.isEmpty(product.getImageId()) && order.hasMembership()) {
            avatarView.setImageResource(OrderUtils.storeProductIcons[order.getMembershipLevel() - 1]);
        } else {
            avatarView.setImageId(product.getImageId());
        }
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });
    }

    public void bindRefundStatus(final OrderData.OrderProduct product, OrderData order, final OrderProductActionListener listener) {
        // The label shows only for orders with status 3 whose kind is not "renew"; in every other
        // case it is hidden.
        if (order.getStatus() == 3 && !"renew".equals(order.getKind())) {
            int refundStatus = product.getStatus();
            refundStatusText.setVisibility(View.VISIBLE);
            refundStatusText.setText(OrderUtils.getRefundStatusText(refundStatus));
            // A product status of 0 turns the label into a tappable button that calls onRefund.
            // Any other status shows its text as plain, non-clickable text.
            if (refundStatus != 0) {
                refundStatusText.setBackground(null);
                refundStatusText.setClickable(false);
            } else {
                refundStatusText.setBackgroundResource(R.drawable.bg_button_selector_white);
                refundStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRefund();
                        }
                    }
                });
            }
        } else {
            refundStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * Bold covers only the prefix characters. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the
     * start would also become bold, but text inserted at the end would not.
     */
    private CharSequence buildBoldPrefix(final String prefix, final String content) {
        SpannableString spannableString = new SpannableString(prefix + " " + content);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
