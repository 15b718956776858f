/*
 * Shows shipping progress for one order passed in as a parcelable argument. loadData runs the
 * logistics request and either turns its JSON into a Logistic or, for error code 40047, builds a
 * stub holding only the ship number. onLoadComplete then fills the header fields and adds one row
 * per route to the track layout, taking each row's text from formatRouteText.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Logistic;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.view.OrderTrackLayout;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

public class OrderTrackFragment extends BaseTitleFragment implements
		DoctorDataSource<Logistic> {

	private TextView expressNameView;
	private TextView statusView;
	private TextView expressNumberView;
	private OrderTrackLayout trackLayout;

	private OrderData orderData;

	public static OrderTrackFragment newInstance(OrderData order) {
		OrderTrackFragment fragment = new OrderTrackFragment();
		Bundle args = new Bundle();
		args.putParcelable("order_data", order);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// orderData must be set here before loadData runs, because the request uses its id.
		orderData = args.getParcelable("order_data");
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		setTitleResource(R.string.order_track_title, -1);
		setLeftItem(R.drawable.back, null, 0);
	}

	@Override
	protected void onInitView(View rootView) {
		super.onInitView(rootView);
		expressNameView = (TextView) rootView
				.findViewById(R.id.tv_express_name);
		statusView = (TextView) rootView.findViewById(R.id.tv_express_status);
		expressNumberView = (TextView) rootView
				.findViewById(R.id.tv_express_number);
		trackLayout = (OrderTrackLayout) rootView.findViewById(R.id.ll_track);
	}

	private void addTrackRow(int type, String acceptStation, String acceptTime) {
		trackLayout.addTrackEvent(type, acceptStation, acceptTime);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_track_layout;
	}

	@Override
	protected String getPageName() {
		return "StoreTrackFragment";
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public IndexedValue<Logistic> loadData() {
		// Executed without a target type, so the value is the raw response string, which is parsed
		// below only on HTTP_OK.
		IndexedValue result = ApiRequests.getLogistics(orderData.getId())
				.execute((Type) null);
		int index = result.getIndex();
		// Starts with the response status and a null value; any status other than the two cases
		// below is returned unchanged, and onLoadComplete then reports failure.
		IndexedValue<Logistic> value = new IndexedValue<Logistic>(index, null);
		if (index == HttpURLConnection.HTTP_OK) {
			String json = (String) result.getValue();
			value.update(index, JsonUtils.fromJson(json, Logistic.class));
		} else if (ErrorHelper.getErrorCode(index, (String) result.getValue()) == 40047) {
			Logistic logistic = new Logistic();
			logistic.setMailno(orderData.getOrderAddress().getShipNo());
			value.update(HttpURLConnection.HTTP_OK, logistic);
		}
		return value;
	}

	@Override
	public boolean onLoadComplete(IndexedValue<Logistic> value) {
		if (value != null
				&& value.getIndex() == HttpURLConnection.HTTP_OK) {
			Logistic logistic = value.getValue();
			List<Logistic.Route> routes = logistic.getRoutes();
			expressNameView.setText(orderData.getOrderAddress().getShipper());
			statusView.setText(logistic.getState());
			expressNumberView.setText(logistic.getMailno());

			if (!CommonUtils.isEmpty(routes)) {
				int cnt = routes.size();
				for (int i = 0; i < cnt; ++i) {
					// The row type marks position: the first row is 1, the last is 2, and the rest
					// are 0, so 3 routes give 1, 0, 2. A single route matches only the first
					// check, so it gets 1.
					int type = 0;
					if (i == 0) {
						type = 1;
					} else if (i == cnt - 1) {
						type = 2;
					}

					Logistic.Route route = routes.get(i);
					addTrackRow(type, formatRouteText(route),
							route.getAcceptTime());
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Puts the address line, when present, followed by a newline, then the remark; with no address
	 * the text is the remark alone.
	 */
	private String formatRouteText(Logistic.Route route) {
		char lineBreak = '\n';

		StringBuilder sb = new StringBuilder();
		String address = route.getAcceptAddress();
		if (!TextUtils.isEmpty(address)) {
			sb.append(getString(R.string.store_logistic_address, address)).append(lineBreak);
		}

		return sb.append(route.getRemark()).toString();
	}
}
