/*
 * Lets the user choose between express delivery and the other shipping method for a list of
 * products, then returns the choice to the caller. The current method and the products come from
 * the arguments. onCreate works out which options the products allow, onInitView hides the
 * disallowed ones, and updateSelection ticks and colours the current one. Tapping an option hands
 * its method string back through setResult and closes the page, with a confirmation dialog first
 * when switching to the non-express method.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectShipMethodFragment extends BaseTitleFragment implements
		OnClickListener {

	private String shipMethod;

	private List<Product> products;

	/**
	 * True when OrderUtils.allProductsValid holds for the products; it decides whether the
	 * non-express option is shown and how its title is coloured.
	 */
	private boolean userShippable;
	
	/**
	 * True when OrderUtils.allProductsPurchasable holds for the products; it decides whether the
	 * express option is shown and how its title is coloured.
	 */
	private boolean expressShippable;

	private TextView expressTitleView;
	private TextView expressDescView;

	private TextView userTitleView;
	private TextView userDescView;

	private CheckedTextView expressCheckedView;
	private CheckedTextView userCheckedView;

	public static SelectShipMethodFragment newInstance(String shipMethod,
			ArrayList<Product> products) {
		SelectShipMethodFragment fragment = new SelectShipMethodFragment();
		Bundle args = new Bundle();
		args.putString("ship_method", shipMethod);
		args.putParcelableArrayList("products", products);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		shipMethod = args.getString("ship_method");
		products = args.getParcelableArrayList("products");
		this.userShippable = OrderUtils.allProductsValid(products);
		this.expressShippable = OrderUtils.allProductsPurchasable(this.products);

	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		setTitleResource(R.string.store_shipping_method, -1);
		setLeftItem(R.drawable.back, null, 0);
	}

	@Override
	protected void onInitView(View rootView) {
		super.onInitView(rootView);
		expressTitleView = (TextView) rootView.findViewById(R.id.tv_express_title);
		expressDescView = (TextView) rootView.findViewById(R.id.tv_express_desc);

		userTitleView = (TextView) rootView.findViewById(R.id.tv_user_title);
		userDescView = (TextView) rootView.findViewById(R.id.tv_user_desc);

		expressCheckedView = (CheckedTextView) rootView
				.findViewById(R.id.ctv_checked_express);
		userCheckedView = (CheckedTextView) rootView
				.findViewById(R.id.ctv_checked_user);

		expressCheckedView.setOnClickListener(this);
		userCheckedView.setOnClickListener(this);

		if (!this.expressShippable) {
			ViewUtils.setVisibility(expressCheckedView, View.GONE);
		}

		if (!this.userShippable) {
			//必须按快递邮寄
			ViewUtils.setVisibility(userCheckedView, View.GONE);
		}

		this.updateSelection();
	}

	private void updateSelection() {
		// Only the exact string "express" ticks the express option; any other value, null
		// included, ticks the other option.
		if (TextUtils.equals(shipMethod, "express")) {
			setLabelColors(expressTitleView, expressDescView, userTitleView,
					userDescView);

			expressCheckedView.setChecked(true);
			userCheckedView.setChecked(false);
		} else {
			setLabelColors(userTitleView, userDescView, expressTitleView,
					expressDescView);
			expressCheckedView.setChecked(false);
			userCheckedView.setChecked(true);
		}
	}

	private void setLabelColors(TextView checkedTitleView,
			TextView checkedDescView, TextView uncheckedTitleView,
			TextView uncheckedDescView) {
		checkedTitleView.setTextColor(getResources().getColor(R.color.nav_bg));
		checkedDescView.setTextColor(getResources().getColor(R.color.nav_bg));

		// The unchecked title keeps the normal name colour if its option is still allowed and
		// takes the dimmer time colour if not. The unchecked description is always dimmed.
		if (uncheckedTitleView == userTitleView ? this.userShippable : this.expressShippable) {
			uncheckedTitleView.setTextColor(getResources().getColor(R.color.bbs_name));
		} else {
			uncheckedTitleView.setTextColor(getResources().getColor(R.color.bbs_time));
		}		
		
		uncheckedDescView.setTextColor(getResources().getColor(R.color.bbs_time));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_store_ship_selectmethod;
	}

	@Override
	protected String getPageName() {
		return "StoreSelectShipFragment";
	}

	/**
	 * The result goes back under the "method" extra with RESULT_OK before the page closes through
	 * the activity's back handling.
	 */
	private void returnResult(String method) {
		Intent intent = new Intent();
		intent.putExtra("method", method);

		setResult(Activity.RESULT_OK, intent);
		getActivity().onBackPressed();
	}

	private void confirmUserShipping() {

		DialogUtils.showConfirmDialog(getActivity(),
				R.string.store_select_user_comfirm, true,
				new DialogUtils.DialogCallback() {

					// Dismissing the dialog does nothing, so the page stays open with the current
					// selection; confirming returns the same string as tapping an already checked
					// option.
					@Override
					public void onNegative() {

					}

					@Override
					public void onPositive() {
						returnResult("f2fdb");
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctv_checked_express:
			// Express is returned without any confirmation.
			returnResult("express");
			break;
		case R.id.ctv_checked_user:
			// If this is already the current method it returns at once; otherwise the switch must
			// be confirmed first.
			if (userCheckedView.isChecked()) {
				returnResult("f2fdb");
			} else {
				confirmUserShipping();
			}
			break;
		default:
			break;
		}
	}
}
