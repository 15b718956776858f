/*
 * Abstract payment panel that lets the user pick one of three pay channels and shows coupon and
 * invoice rows whose clicks go to an outside listener. Subclasses supply the layout, which must
 * contain every id looked up here. Clicking a channel row checks only its own box and records a
 * channel code, which getPayChannel reads back. The wechat row is made visible only when the
 * package checked for is installed.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.PackageUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.PreOrderResult;

public abstract class PayChannelView extends FrameLayout implements View.OnClickListener {


    protected TextView couponTitleText;
    protected TextView couponContentText;

    protected TextView invoiceInfoText;

    private View couponLayout;
    private View alipayLayout;
    private View wechatLayout;
    private View unionpayLayout;
    private View invoiceLayout;

    private CheckedTextView alipayCheck;
    private CheckedTextView wechatCheck;
    private CheckedTextView unionpayCheck;

    protected Context context;

    /**
     * Starts as "alipay" before any click; the boxes' initial checked state comes from the layout,
     * not from this field.
     */
    private String payChannel = "alipay";

    public PayChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PayChannelView(Context context) {
        this(context, null);
    }

    protected void initViews() {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        couponLayout = findViewById(R.id.ll_coupon);
        alipayLayout = findViewById(R.id.layout_alipay);
        wechatLayout = findViewById(R.id.layout_wechat);
        unionpayLayout = findViewById(R.id.layout_unionpay);

        couponTitleText = (TextView) findViewById(R.id.tv_coupon_title);
        couponContentText = (TextView) findViewById(R.id.tv_coupon_content);

        alipayCheck = (CheckedTextView) findViewById(R.id.ctv_checked_alipay);
        wechatCheck = (CheckedTextView) findViewById(R.id.ctv_checked_wechat);
        unionpayCheck = (CheckedTextView) findViewById(R.id.ctv_checked_unionpay);


        invoiceLayout = findViewById(R.id.layout_invoice);
        invoiceInfoText = (TextView) findViewById(R.id.tv_invoice_info);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        unionpayLayout.setOnClickListener(this);

        // This only shows the row; if the package is absent, the layout's own visibility for it
        // stays.
        if (PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
            ViewUtils.setVisibility(wechatLayout, VISIBLE);
        }
    }

    protected abstract int getLayoutResId();

    public void onCouponSelected() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_alipay:
            case R.id.layout_wechat:
            case R.id.layout_unionpay:
                // Exactly one flag is true for these three ids, so exactly one box ends up
                // checked.
                boolean alipay = id == R.id.layout_alipay;
                boolean wechat = id == R.id.layout_wechat;
                boolean unionpay = id == R.id.layout_unionpay;
                alipayCheck.setChecked(alipay);
                wechatCheck.setChecked(wechat);
                unionpayCheck.setChecked(unionpay);

                // Codes are "alipay", "wx" and "upacp"; e.g. a tap on the unionpay row leaves both
                // other flags false and yields "upacp".
                payChannel = alipay ? "alipay" : wechat ? "wx"
                        : "upacp";
                break;
        }
    }

    public void setCouponListener(View.OnClickListener listener) {
        // One listener serves both rows, so it has to tell them apart by view id.
        couponLayout.setOnClickListener(listener);
        invoiceLayout.setOnClickListener(listener);
    }

    /**
     * The result is not read; the call only reveals the invoice row.
     */
    public void showInvoice(PreOrderResult result) {
        ViewUtils.setVisibility(invoiceLayout, VISIBLE);
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setCouponUsed(boolean used) {
        couponContentText.setText(used ? context.getString(R.string.used) : "");
    }

    public void setCouponError(String error){
        couponContentText.setTextColor(getResources().getColor(R.color.red_normal));
        // Turns the text red, then writes the message, or an empty string when the error is null
        // or empty.
        couponContentText.setText(TextUtils.isEmpty(error) ? "" : error);
    }
}
