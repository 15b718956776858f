/*
 * Shows the payment-complete screen and decides where its back button leads. Its three settings
 * come from the arguments: whether this was a first membership purchase, the order source, and a
 * renewalFrom code. The back button and the system back key both run through onClick. A first
 * purchase restarts the home activity, renewalFrom 2 closes the activity, and anything else
 * switches the host to page 0. The user record is refreshed once the activity exists, so account
 * data reflects the payment.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.UserManager;

public class PaySuccessFragment extends BaseTitleFragment implements OnClickListener {

  private static final String ARG_FIRST_BUY = "first_buy_vip";
  private static final String ARG_FROM = "from";
  private static final String ARG_ORDER_DATA = "order_data";
  private static final String ARG_RENEWAL_FROM = "renewal_from";

  private boolean firstBuyVip;
  private OrderSource from;
  private OrderData order;
  private int renewalFrom;

  private TextView renewTips;

  private TextView backButton;

  /**
   * Defaults renewalFrom to 1, which onClick treats like any value other than 2, so back goes
   * home.
   */
  public static PaySuccessFragment newInstance(boolean firstBuy, OrderSource from, OrderData order) {
    return newInstance(firstBuy, from, 1, order);
  }

  public static PaySuccessFragment newInstance(boolean firstBuy, OrderSource from, int renewalFrom, OrderData order) {
    PaySuccessFragment fragment = new PaySuccessFragment();
    Bundle args = new Bundle();

    args.putBoolean(ARG_FIRST_BUY, firstBuy);
    // The enum is stored as its ordinal and turned back with values() in onCreate, so from must
    // not be null here and the constant order must stay the same between save and restore.
    args.putInt(ARG_FROM, from.ordinal());
    args.putParcelable(ARG_ORDER_DATA, order);
    args.putInt(ARG_RENEWAL_FROM, renewalFrom);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();

    firstBuyVip = args.getBoolean(ARG_FIRST_BUY);
    from = OrderSource.values()[args.getInt(ARG_FROM)];

    order = args.getParcelable(ARG_ORDER_DATA);
    renewalFrom = args.getInt(ARG_RENEWAL_FROM);
  }

  @Override
  protected void onInitView(View contentView) {
    super.onInitView(contentView);
    backButton = (TextView) contentView.findViewById(R.id.tv_back);
    renewTips = (TextView) contentView.findViewById(R.id.tv_renew_tips);
    if (from == OrderSource.FROM_RENEWAL) {
      ViewUtils.setVisibility(renewTips, View.VISIBLE);
    }

    // A first purchase relabels the button as confirm, matching onClick's path that restarts the
    // home activity instead of switching pages.
    if (firstBuyVip) {
      backButton.setText(R.string.confirm);
    } else {
      backButton.setText(R.string.back_home);
    }

    if (from == OrderSource.FROM_RENEWAL) {
      ViewUtils.setVisibility(renewTips, View.VISIBLE);
    }

    backButton.setOnClickListener(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Refreshes the user with no callback, so nothing on this screen waits for or shows the
    // result.
    UserManager.getInstance().refreshUser((ResultCallback) null);
  }

  @Override
  protected void setupTitleBar() {
    super.setupTitleBar();
    setTitleResource(R.string.store_complete_transaction, -1);
    setLeftItem(R.drawable.back, (String) null, 0);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_pay_success;
  }

  @Override
  protected String getPageName() {
    return "StorePaySuccessFragment";
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      // Checked before renewalFrom, so a first purchase always restarts the home activity whatever
      // renewalFrom holds.
      if (firstBuyVip) {
        getActivity().startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
      } else if (renewalFrom == 2) {
        getActivity().finish();
      } else {
        goHome();
      }
    }
  }

  @Override
  public boolean onBackPressed() {
    // Returning true consumes the back key, so pressing back follows exactly the same route as
    // tapping the button.
    onClick(backButton);
    return true;
  }

  private void goHome() {
    delegate.showPage(0);
  }

  @Override
  protected boolean hasTitleBar() {
    return false;
  }

}
