/*
 * Customer-service screen with a phone row and a WeChat row, each opening an HTML message dialog
 * through InfomationDialogHelper. In the phone dialog, tapping a link opens the dialer with the
 * link's title as the number. The WeChat dialog is left-aligned with extra line spacing and has no
 * link handling.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.LinkTextHelper;
import com.solrinia.heartsquare.view.InfomationDialogHelper;

public class StoreCustomerFragment extends BaseTitleFragment implements View.OnClickListener {

	public static StoreCustomerFragment newInstance() {
		return new StoreCustomerFragment();
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		setTitleResource(R.string.customer_service, -1);
		setActionItem(R.drawable.back, null, 0);
	}

	@Override
	protected void onInitView(View root) {
		super.onInitView(root);
		root.findViewById(R.id.ll_phone).setOnClickListener(this);
		root.findViewById(R.id.ll_wechat).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.store_customer_layout;
	}

	@Override
	protected String getPageName() {
		return "StoreCustomerFragment";
	}


	private void showPhoneDialog() {
		InfomationDialogHelper.showHtmlMessage(getActivity(), R.string.store_custom_phone,
				Gravity.CENTER, 0, R.string.confirm,
				new LinkTextHelper.OnUrlClickListener() {

					@Override
					public boolean onUrlClick(String url, String urlTitle) {
						// The dial URI is built from the link's title, not its URL.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + urlTitle));
						// NEW_TASK lets the dialer start as its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return false;
					}
				});
	}

	private void showWechatDialog() {
		InfomationDialogHelper.showHtmlMessage(getActivity(), R.string.store_custom_wechat,
				Gravity.LEFT, getResources()
				.getDimension(R.dimen.spacing_text_normal), R.string.confirm, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wechat:
			showWechatDialog();
			break;
		case R.id.ll_phone:
			showPhoneDialog();
			break;
		default:
			break;
		}
	}

}
