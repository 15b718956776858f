/*
 * A payment dialog with two panes. The pay pane shows the price and the current method; the choose
 * pane lists Alipay, UnionPay and WeChat. Tapping the method row opens the choose pane. Picking a
 * method stores its code in payType, returns to the pay pane and refreshes its icon, title and
 * description. Tapping pay dismisses the dialog and passes the code to the listener. Each pane
 * switch dismisses and reshows the dialog, and back on the choose pane returns to the pay pane
 * instead of closing.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.WeChatUtils;

public class PaymentPopup extends BaseDialog implements View.OnClickListener {
	private LinearLayout payLayout, chooseLayout;
	private RelativeLayout itemLayout;
	private RelativeLayout alipayItem, unionpayItem, wechatItem;
	private ImageView closeButton;
	private ImageView backButton, payIcon;
	private TextView payButton;
	private TextView priceText, payTitleText, payDescText;
	private View linePayWechat;

	/**
	 * Holds "alipay", "upacp" or "wx"; it starts as "alipay", and refreshPayInfo changes no icon
	 * or title for any other value.
	 */
	private String payType;
	private float price;
	private OnPaymentConfirmListener listener;

	public PaymentPopup(Context context, float price,
			OnPaymentConfirmListener listener) {
		super(context);
		this.price = price;
		this.listener = listener;
		this.payType = "alipay";
		// Both calls read view fields assigned in onContentViewCreated, so those fields must be
		// set by the time this constructor body runs.
		updateWechatVisibility();
		refreshPayInfo();
	}

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		payLayout = (LinearLayout) content.findViewById(R.id.ll_pay);
		chooseLayout = (LinearLayout) content.findViewById(R.id.ll_choose);
		itemLayout = (RelativeLayout) content.findViewById(R.id.rl_item);
		alipayItem = (RelativeLayout) content.findViewById(R.id.rl_item_alipay);
		unionpayItem = (RelativeLayout) content
				.findViewById(R.id.rl_item_unionpay);

		wechatItem = (RelativeLayout) content.findViewById(R.id.rl_item_wechat);
		closeButton = (ImageView) content.findViewById(R.id.iv_close);
		backButton = (ImageView) content.findViewById(R.id.iv_back);
		payIcon = (ImageView) content.findViewById(R.id.iv_pay);
		payButton = (TextView) content.findViewById(R.id.tv_pay);
		priceText = (TextView) content.findViewById(R.id.tv_price);
		payTitleText = (TextView) content.findViewById(R.id.tv_pay_title);
		payDescText = (TextView) content.findViewById(R.id.tv_pay_desc);
		linePayWechat = content.findViewById(R.id.line_pay_wechat);

		payLayout.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
		itemLayout.setOnClickListener(this);
		alipayItem.setOnClickListener(this);
		unionpayItem.setOnClickListener(this);
		wechatItem.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	private void updateWechatVisibility() {
		// The WeChat row and its divider are only ever made visible here, never hidden, so when
		// WeChat is absent their visibility is whatever the layout gives.
		if (WeChatUtils.isWeChatInstalled(context)) {
			ViewUtils.setVisibility(wechatItem, View.VISIBLE);
			ViewUtils.setVisibility(linePayWechat, View.VISIBLE);
		}
	}

	private void refreshPayInfo() {
		// The price is widened to double for formatting.
		priceText.setText(CommonUtils.formatPrice((double) price));
		// The description is hidden first and only the alipay branch shows it again, so moving
		// from alipay to another method hides it.
		payDescText.setVisibility(View.GONE);
		if (payType.equals("alipay")) {
			payIcon.setImageResource(R.drawable.ic_pay_alipay);
			payTitleText.setText(R.string.pay_alipay);
			payDescText.setText(R.string.pay_alipay_desc);
			payDescText.setVisibility(View.VISIBLE);
		} else if (payType.equals("upacp")) {
			payIcon.setImageResource(R.drawable.ic_pay_unionpay);
			payTitleText.setText(R.string.pay_unionpay);
		} else if (payType.equals("wx")) {
			payIcon.setImageResource(R.drawable.ic_pay_wechat);
			payTitleText.setText(R.string.pay_wechat);
		}
	}

	private void showPayLayout() {
		// Dismissing and showing around the visibility change redisplays the dialog with only the
		// new pane visible.
		dismiss();
		payLayout.setVisibility(View.VISIBLE);
		chooseLayout.setVisibility(View.GONE);
		show();
	}

	private void showChooseLayout() {
		dismiss();
		payLayout.setVisibility(View.GONE);
		chooseLayout.setVisibility(View.VISIBLE);
		show();
	}

	private void selectPayType(String payType) {
		// The type is stored before refreshPayInfo so the refresh reads the new value.
		this.payType = payType;
		showPayLayout();
		refreshPayInfo();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_pay) {
			// The dialog is already dismissed when the listener runs; with a null listener the tap
			// just closes it.
			dismiss();
			if (listener != null) {
				listener.onPayTypeConfirmed(payType);
			}
		} else if (id == R.id.iv_close) {
			dismiss();
		} else if (id == R.id.iv_back) {
			showPayLayout();
		} else if (id == R.id.rl_item) {
			showChooseLayout();
		} else if (id == R.id.rl_item_alipay) {
			selectPayType("alipay");
		} else if (id == R.id.rl_item_unionpay) {
			selectPayType("upacp");
		} else if (id == R.id.rl_item_wechat) {
			selectPayType("wx");
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// A GONE pay pane means the choose pane is showing, so back goes back to the pay pane;
			// on the pay pane back closes the dialog.
			if (payLayout.getVisibility() == View.GONE) {
				showPayLayout();
			} else {
				dismiss();
			}
		}
		// The key event is left unconsumed.
		return false;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.view_payment_popup;
	}

	public interface OnPaymentConfirmListener {
		public void onPayTypeConfirmed(String type);
	}
}
