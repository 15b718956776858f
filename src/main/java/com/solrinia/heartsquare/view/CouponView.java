/*
 * Renders one coupon card. bindCoupon fills the type label and memo from the coupon and its first
 * rule, then asks the store-settings cache to load, passing this view as callback and the coupon
 * as cookie. onResult acts only when the cookie is the same object as the bound coupon, so a
 * result for an earlier binding is ignored. It derives used and expired flags for
 * applyCouponState, which sets colors, background, discount text and the validity date.
 * XML-created views inflate in onFinishInflate, code-created ones in the one-argument constructor.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.CouponRule;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;

public class CouponView extends FrameLayout implements ResultCallback<StoreSettings>{

    private TextView activateCodeView;
    private TextView activateDescView;
    private TextView userNameView;
    private TextView unitView;
    private TextView discountView;

    private View couponContainer;

    private Context context;

    private Coupon coupon;

    private CouponRule couponRule;

    public CouponView(Context context) {
        this(context, null);
        initViews();
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.coupon_view, this);

        couponContainer = findViewById(R.id.rl_coupon);
        activateCodeView = (TextView) findViewById(R.id.tv_activate_code);
        activateDescView = (TextView) findViewById(R.id.tv_activate_desc);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        unitView = (TextView) findViewById(R.id.tv_unit);
        discountView = (TextView) findViewById(R.id.tv_discount);
    }

    /**
     * 绑定优惠券
     */
    public void bindCoupon(Coupon coupon) {
        this.coupon = coupon;
        // Only the first rule is read, so the list must hold at least one. A unit of "price" picks
        // the money-coupon label, and any other unit picks the discount-coupon label.
        couponRule=this.coupon.getRules().get(0);
        activateCodeView.setText(couponRule.getUnit().equals("price")?context.getString(R.string.text_money_coupon):context.getString(R.string.text_discount_coupon));
        activateDescView.setText(coupon.getMemo());
        ValueCaches.getStoreSettings().load(this, this.coupon);
    }

    /**
     * 设置优惠券状态
     */
    private void applyCouponState(boolean used, boolean expire) {
        Resources res = context.getResources();
        // When both flags are set, the expired background wins because it is applied after the
        // used one.
        if(used || expire) {
            int color = res.getColor(R.color.text_coupon_disable);
            activateCodeView.setTextColor(color);
            if(used){
                couponContainer.setBackgroundResource(R.drawable.bg_used_coupon);
            }
            if(expire){
                couponContainer.setBackgroundResource(R.drawable.bg_expire_coupon);
            }
            discountView.setTextColor(color);
            unitView.setTextColor(color);
        } else {
            couponContainer.setBackgroundResource(R.drawable.bg_unuse_coupon);
            int color = res.getColor(R.color.text_coupon_enable);
            activateCodeView.setTextColor(color);
            discountView.setTextColor(res.getColor(R.color.red_normal));
            unitView.setTextColor(res.getColor(R.color.red_normal));
        }

        float discount=couponRule.getDiscount();
        // The two unit checks are independent, so a unit that is neither leaves the discount and
        // unit text as they were. A price prints as a float, so 10 shows as "10.0".
        if(couponRule.getUnit().equals("price")){
            unitView.setText("元");
            discountView.setText(discount+"");
        }

        if(couponRule.getUnit().equals("percent")){
            String discountStr = CommonUtils.formatDiscount(discount);
            Spannable spannable = new SpannableString(discountStr);
            // Text from the first '.' to the end is drawn at the large size.
            int start = discountStr.indexOf(".");

            spannable.setSpan( new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_large)),
                    start, discountStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountView.setText(spannable);
            unitView.setText("折");
        }

        // The expiry value is divided by 1000 before DateUtils2.format2 renders it as a
        // year-month-day date after the validity prefix.
        userNameView.setText(context.getString(R.string.text_valid_date)+ DateUtils2.format2((coupon.getExpireAt()/1000), "yyyy-MM-dd"));

    }


    @Override
    public void onResult(int resultCode, StoreSettings storeSettings, Object cookie) {
        if(cookie == coupon) {
            boolean used = coupon.getConsumeAt() > 0;
            // An expireAt of 0 or less never counts as expired; otherwise it is compared with the
            // store's getCurrentMicros. A consumeAt above 0 marks the coupon used.
            boolean expire = coupon.getExpireAt() > 0 && coupon.getExpireAt() < storeSettings.getCurrentMicros();
            applyCouponState(used, expire);
        }
    }
}
