/*
 * Shows the shipping track of the user's meter order and offers QR binding of the meter. The
 * "is_record" argument selects a mode: in record mode there is no title bar, the tab is visible,
 * loading is scheduled in onActivityCreated, and a successful bind switches the home activity to
 * its default tab; otherwise a close item is shown and a successful bind sets result -1 and goes
 * back. loadData fetches the order from a cache and then its logistics, turning error 40047 into a
 * Logistic that carries only the order's ship number. onLoadComplete adds each route to the track
 * layout, marking the first as type 1 and the last as type 2.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Logistic;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.view.OrderTrackLayout;

import java.lang.reflect.Type;
import java.util.List;

public class MissionMeterTrackFragment extends GuideMaskFragment
        implements View.OnClickListener, TabStateProvider, DoctorDataSource<Logistic> {

    private ViewStub doctorStub;
    /**
     * This stub is inflated on every view creation.
     */
    private ViewStub deviceStub;
    /**
     * Receives one track event per logistics route.
     */
    private OrderTrackLayout trackLayout;

    /**
     * Read from "is_record" in onCreate; chooses the title bar, tab visibility, lazy loading and
     * the behavior after a bind.
     */
    private boolean isRecord;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        isRecord = getArguments().getBoolean("is_record");
    }

    public static MissionMeterTrackFragment newInstance(boolean isRecord) {
        MissionMeterTrackFragment f = new MissionMeterTrackFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_record", isRecord);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        doctorStub = (ViewStub) view.findViewById(R.id.stub_doctor);
        deviceStub = (ViewStub) view.findViewById(R.id.stub_device);
        trackLayout = (OrderTrackLayout) view.findViewById(R.id.ll_track);

        view.findViewById(R.id.tv_bind_meter).setOnClickListener(this);

        deviceStub.inflate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only record mode schedules the lazy load here.
        if (isRecord) {
            scheduleLazyLoad();
        }
    }

    @Override
    protected void setupTitleBar() {
        setTitleBackground(getResources().getColor(R.color.bg));
        setActionItem(R.drawable.ic_close_black, "", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_meter_track;
    }

    @Override
    public void onActionItemClick() {
        // The close item just acts as the back key.
        getActivity().onBackPressed();
    }

    @Override
    protected String getPageName() {
        return "MissionMeterTrackFragment";
    }

    @Override
    protected boolean hasTitleBar() {
        // The title bar shows only outside record mode.
        return !isRecord;
    }

    @Override
    public boolean isTabVisible() {
        return isRecord;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_bind_meter:
            // 去绑定设备
            QrBindManager.getInstance().startScan(getActivity());
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The callback runs only on a successful bind; in non-record mode -1 is the value of
        // Activity.RESULT_OK.
        QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data,
              new QrBindManager.BindCallback() {

                  @Override
                  public void onBindSuccess() {

                      if (!isRecord) {
                          setResult(-1, (Intent) null);

                          getActivity().onBackPressed();
                      } else {
                          goHome();
                      }
                  }

              }, true, isRecord);
    }

    private void goHome() {
        // Does nothing unless the host activity is a HomeActivity.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectDefaultTab();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<Logistic> loadData() {

        // Stays 204 with a null value when the order is missing or the logistics call fails with
        // any code other than 40047.
        IndexedValue<Logistic> result = new IndexedValue<>(204, null);

        IndexedValue<OrderData> value = ValueCaches.getOrderData().load();

        if (value.getIndex() == 200) {

            OrderData order = value.getValue();

            // The response comes back as a raw string and is parsed to Logistic only on 200.
            IndexedValue<String> execute = ApiRequests.getLogistics(order.getId()).execute((Type) null);

            int index = execute.getIndex();

            if (index == 200) {
                result.update(index, JsonUtils.fromJson(execute.getValue(), Logistic.class));
            } else if (ErrorHelper.getErrorCode(index, execute.getValue()) == 40047) {
                Logistic logistic = new Logistic();

                OrderData.OrderAddress orderAddress = order.getOrderAddress();
                if (orderAddress != null) {
                    logistic.setMailno(orderAddress.getShipNo());
                }

                result.update(200, logistic);
            }

        }

        return result;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Logistic> value) {

        if (value.getIndex() == 200) {

            Logistic logistic = value.getValue();

            List<Logistic.Route> routes = logistic.getRoutes();

            if (!CommonUtils.isEmpty(routes)) {
                int len = routes.size();

                for (int i = 0; i < len; i++) {

                    int type = 0;

                    // For three routes the types are 1, 0, 2; for two they are 1, 2; a single
                    // route is type 1, because the first-route check wins.
                    if (i == 0) {
                        type = 1;
                    } else if (i == len - 1) {
                        type = 2;
                    }

                    Logistic.Route route = routes.get(i);
                    addRoute(type, formatAddress(route), route.getAcceptTime());
                }
            }
        }

        return true;
    }

    private void addRoute(int type, String text, String time) {
        trackLayout.addTrackEvent(type, text, time);
    }

    private String formatAddress(Logistic.Route route) {

        String address = route.getAcceptAddress();

        String result = "";

        // With an address the result is the formatted address line and then the remark; without
        // one it is the remark alone.
        if (!TextUtils.isEmpty(address)) {
            // The address line ends with "\n" before the remark. The remark is appended even when
            // there is no address.
            result += getString(R.string.store_logistic_address, address) + "\n";
        }

        result += route.getRemark();

        return result;
    }
}
