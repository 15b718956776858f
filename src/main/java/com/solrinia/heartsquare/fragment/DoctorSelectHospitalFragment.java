/*
 * Picks the city that filters the doctor hospital list, first from the device location and
 * otherwise from a saved city or a city picker. While no located city is known, each resume starts
 * a location request. onReceiveLocation stops it, then either asks the server which city holds
 * those coordinates or falls back to the saved city or the picker. A located or picked city
 * reaches the child hospital list through applyCity, and citySelected records which of the two it
 * was. The search box opens a separate search screen with request code 10099.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectAdjustPanActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.LocationHelper;

public class DoctorSelectHospitalFragment extends ChildHostFragment implements View.OnClickListener, BDLocationListener {

    /**
     * The helper is created on the first resume and reused after that; onPause relies on it
     * already existing.
     */
    private LocationHelper locationHelper;

    private TextView cityText;
    private DoctorHospitalFragment hospitalListFragment;
    /**
     * True only when the latest city came from the picker; a GPS lookup sets it back to false.
     */
    private boolean citySelected;
    /**
     * Only the GPS lookup sets this, never the picker. While it is empty, every resume locates
     * again, and it is handed to the picker as its starting city.
     */
    private String city;

    public static DoctorSelectHospitalFragment newInstance() {
        return new DoctorSelectHospitalFragment();
    }

    @Override
    protected void initParentTitle() {
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        view.findViewById(R.id.layout_city).setOnClickListener(this);
        view.findViewById(R.id.search_layout).setOnClickListener(this);
        cityText = (TextView) view.findViewById(R.id.tv_city);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHospitalFragment();
    }

    @Override
    public boolean shouldShowContent() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_select_hospital;
    }

    @Override
    protected String getPageName() {
        return "DoctorSelectHospitalFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_city:
                AnalyticsHelper.onEvent(getActivity(), "MyDoc_Location_Seach");
                showCityPicker();
                break;
            case R.id.search_layout:
                AnalyticsHelper.onEvent(getActivity(), "MyDoc_SelectDoctor_Seaching");
                MoreSelectAdjustPanActivity.startForResult(getActivity(), 10099);
                break;
        }

    }

    private void initHospitalFragment() {
        if (hospitalListFragment == null) {
            // The list starts on the last saved city. Later changes reach it through onAccept,
            // so this runs only once per fragment instance.
            hospitalListFragment = DoctorHospitalFragment.newInstance(SyncPrefs.lastedDoctorSelectedCity.get());
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.hospital_layout, hospitalListFragment);
            transaction.show(hospitalListFragment);
            transaction.commit();
        }
    }

    /**
     * Counts location starts. The settings toast and the automatic picker appear only while this
     * is at most 1, which means on the first attempt only.
     */
    private int locateAttempts;

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the picker leaves city empty, because only the GPS lookup fills it. The
        // next resume therefore locates again with the count at 2, and if that attempt fails,
        // neither the toast nor the picker is shown.
        if (null == locationHelper) {
            locationHelper = new LocationHelper(getActivity());
            locationHelper.setListener(this);
            locationHelper.start();
            locateAttempts++;
        } else if (TextUtils.isEmpty(city)) {
            locationHelper.setListener(this);
            locationHelper.start();
            locateAttempts++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        locationHelper.removeListener(this);
    }

    private void requestCityByLocation(BDLocation location) {
        // Only status 200 is handled. The field is set before applyCity, and any other status
        // leaves both the field and the list unchanged.
        ApiRequests.getCityByGps(location.getLatitude(), location.getLongitude())
            .execute(null, null, new ResultCallback<String>() {
                @Override
                public void onResult(int status, String string, Object tag) {
                    if (status == 200) {
                        String city = JsonUtils.getString(string, "city");
                        DoctorSelectHospitalFragment.this.city = city;
                        applyCity(city, false);
                    }
                }
            });
    }

    /**
     * Both the GPS path and the picker path end here. The list is updated only if
     * onActivityCreated has already built it.
     */
    private void applyCity(String city, boolean userChosen) {

        citySelected = userChosen;

        if (null != hospitalListFragment) {
            hospitalListFragment.onAccept(city);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10103 is the code used by showCityPicker, and the picker returns its choice under the
        // key "city".
        if (requestCode == 10103 && resultCode == Activity.RESULT_OK) {
            String newCity = data.getStringExtra("city");
            applyCity(newCity, true);
        }
    }

    private void showCityPicker() {
        // The located city may still be null here. The answer is handled in onActivityResult under
        // the same code, 10103.
        delegate.startFragmentForResult(10103, DoctorSelectCityFragment.newInstance(city));
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stopping after the first fix means each start produces one callback, and handleLocation
        // runs whether or not the fix is usable.
        locationHelper.stop();
        locationHelper.handleLocation(bdLocation);

        // 167: location failed on the server side
        if (bdLocation != null && bdLocation.getLocType() != 167) {
            requestCityByLocation(bdLocation);
        } else {
            cityText.setText(R.string.doctor_select_city);
            String city = SyncPrefs.lastedDoctorSelectedCity.get();
            if (TextUtils.isEmpty(city)) {
                // With no saved city, the first attempt opens the picker and calls
                // onSelected(false) on the list. Later attempts open nothing.
                if (locateAttempts <= 1) {
                    showCityPicker();
                    if (null != hospitalListFragment) {
                        hospitalListFragment.onSelected(false);
                    }
                }
            } else {
                // The list was already created with this saved city, so only the label needs
                // setting.
                showCityName(city);
            }
            if (locateAttempts <= 1) {
                ToastUtils.show(R.string.doctor_to_setting_lbs_service);
            }
        }
    }


    public String getCity() {
        return city;
    }

    public boolean isCitySelected() {
        return citySelected;
    }

    public void showCityName(String cityName) {
        cityText.setText(cityName);
    }
}
