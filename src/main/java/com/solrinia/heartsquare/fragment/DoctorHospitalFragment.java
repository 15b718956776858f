/*
 * Shows a paged list of doctors for one city and lets the user pick a doctor or switch to another
 * city. The parent DoctorSelectHospitalFragment hands a city in through onAccept. If the city
 * differs from the one saved in SyncPrefs, a confirm dialog is shown first. Otherwise applyCity
 * stores the city, shows it in the parent, saves it and reloads, and the reload reaches
 * createPageTask to fetch 20 doctors per page. With no city set, loading is skipped and the empty
 * view says a recommendation is pending. A call to onSelected switches that empty view to a
 * location-settings prompt until the next showLoading.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.DoctorViewHolder;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.YDDoctor;
import com.solrinia.heartsquare.listener.Consumer;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.LocationUtils;
import com.solrinia.heartsquare.view.TipsWithCancelDialog;

public class DoctorHospitalFragment extends PageListFragment<YDDoctor> implements DismissListener, ResetListener, SelectionListener<Boolean>, Consumer<String> {

    /**
     * Current city, taken from the arguments and later replaced by applyCity; both null and empty
     * count as "no city" through hasCity, which turns off server requests.
     */
    private String city;

    /**
     * Built in onInitView with this fragment passed as its listeners; its outcome comes back
     * through onReset or onDismiss.
     */
    private TipsWithCancelDialog cityDialog;

    /**
     * City awaiting confirmation in cityDialog; onReset applies it.
     */
    private String selectedCity;

    /**
     * Chooses which empty view bindViews draws: true for the city-based messages, false for the
     * location-settings prompt; showLoading sets it true and onSelected sets it false.
     */
    private boolean lbsEnabled = true;

    public static DoctorHospitalFragment newInstance(String city) {
        DoctorHospitalFragment fragment = new DoctorHospitalFragment();
        Bundle args = new Bundle();
        args.putString("city", city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value may be null or empty, and hasCity treats both the same way.
        this.city = getArguments().getString("city");
    }

    private boolean hasCity() {
        return !TextUtils.isEmpty(this.city);
    }

    @Override
    protected void onInitView(View baseView) {
        super.onInitView(baseView);

        cityDialog = new TipsWithCancelDialog(getActivity(), this, this);
        cityDialog.setCancelText(R.string.cancel);
        cityDialog.setConfirmText(R.string.switch_s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_hospital;
    }

    @Override
    protected String getPageName() {
        return "DoctorHospitalFragment";
    }

    @Override
    protected boolean isPageTracked() {
        return false;
    }

    @Override
    public void showLoading() {
        // Reset before loading so a later empty result shows the city messages again, not the
        // settings prompt.
        lbsEnabled = true;
        // Without a city the base loading is never started, so no request goes out.
        if (hasCity()) {
            super.showLoading();
        }
    }

    @Override
    public void bindViews(TextView messageText, TextView actionBtn) {
        // Three cases: a city with no doctors shows "no doctor" and a switch-city button; no city
        // yet shows the recommending text with the button hidden; location off shows a button that
        // opens settings.
        if (lbsEnabled) {
            if (hasCity()) {
                messageText.setText(R.string.doctor_no_doctor);
                ViewUtils.setDrawable(messageText, R.drawable.ic_no_doctor, Gravity.TOP);
                messageText.setTextColor(getResources().getColor(R.color.text_grey3));
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                actionBtn.setText(R.string.doctor_switch_city);
                ViewUtils.setVisibility(actionBtn, View.VISIBLE);
                actionBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button does nothing unless the parent is
                        // DoctorSelectHospitalFragment; the parent's city seeds the city picker,
                        // started under request code 10103.
                        if (getParentFragment() instanceof DoctorSelectHospitalFragment) {
                            String city = ((DoctorSelectHospitalFragment) getParentFragment()).getCity();
                            delegate.startFragmentForResult(10103, DoctorSelectCityFragment.newInstance(city));
                        }
                    }
                });
            } else {
                messageText.setText(R.string.doctor_recommendding);
                messageText.setTextColor(getResources().getColor(R.color.text_black4));
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ViewUtils.setVisibility(actionBtn, View.INVISIBLE);
            }
        } else {
            messageText.setText(R.string.doctor_to_setting_lbs_service);
            messageText.setTextColor(getResources().getColor(R.color.text_grey3));
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            actionBtn.setText(R.string.doctor_to_setting);
            ViewUtils.setVisibility(actionBtn, View.VISIBLE);
            actionBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationUtils.openLocationSettings(getActivity());
                }
            });
        }
    }

    @Override
    protected void onPageDataUpdated(PageData<YDDoctor> dataList) {
    }

    @Override
    protected IndexedValue<PageData<YDDoctor>> createPageTask(int page) {
        // With no city, a 200 code with an empty PageData is returned instead of a request.
        if (!hasCity()) {
            return new IndexedValue<PageData<YDDoctor>>(200, new PageData<YDDoctor>());
        }
        // Requests page `page` of doctors in `city`, 20 per page, and parses the reply into
        // PageData<YDDoctor> through the Gson TypeToken.
        return ApiRequests.getYdDoctors(city, 20, page).execute(new TypeToken<PageData<YDDoctor>>() {
        }.getType());
    }

    @Override
    public void bindItemView(int position, View convertView, ViewGroup parent, final YDDoctor doctor) {
        // The holder is kept in the row's tag so recycled rows reuse it instead of looking up
        // their views again.
        DoctorViewHolder holder = (DoctorViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new DoctorViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bind(doctor);

        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent(getActivity(), "MyDoc_SelectDoctor");
                // Request code 10099; the second argument is 0 here, and the search list passes 1.
                delegate.startFragmentForResult(10099, DoctorSelectStep1Fragment.newInstance(doctor, 0));
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_doctor_item_new;
    }

    @Override
    public void onAccept(final String city) {
        String lastedSelectedCity = SyncPrefs.lastedDoctorSelectedCity.get();
        if (TextUtils.isEmpty(lastedSelectedCity)) {
            applyCity(city);
        } else {
            // The unchecked cast requires the parent fragment to be DoctorSelectHospitalFragment;
            // the same holds in applyCity and onDismiss.
            if (((DoctorSelectHospitalFragment) getParentFragment()).isCitySelected()) {
                applyCity(city);
            } else {
                if (!lastedSelectedCity.equals(city)) {
                    selectedCity = city;
                    cityDialog.setContent(getString(R.string.doctor_switch_city_tips, city));
                    cityDialog.show();
                } else {
                    ((DoctorSelectHospitalFragment) getParentFragment()).showCityName(lastedSelectedCity);
                }
            }
        }
    }

    private void applyCity(String city) {
        // Set first because showLoading() reaches createPageTask, which reads this.city. Saving it lets
        // later onAccept calls compare against it.
        this.city = city;

        ((DoctorSelectHospitalFragment) getParentFragment()).showCityName(this.city);
        // Saved so the next onAccept compares against it and onDismiss can restore the displayed
        // name.
        SyncPrefs.lastedDoctorSelectedCity.set(this.city);

        showLoading();
    }

    @Override
    public void onSelected(Boolean accepted) {
        // The accepted value is not read; every call switches to the location-settings prompt and
        // calls updateVisibility(true) on the footer helper.
        lbsEnabled = false;
        getFooterHelper().updateVisibility(true);
    }

    @Override
    public void onReset() {
        // Applies the city that onAccept held back while the dialog was open.
        applyCity(selectedCity);
    }

    /**
     * Dismissing the dialog puts the saved city's name back in the parent; this.city is left
     * unchanged.
     */
    @Override
    public void onDismiss() {
        ((DoctorSelectHospitalFragment) getParentFragment()).showCityName(SyncPrefs.lastedDoctorSelectedCity.get());
    }

}
