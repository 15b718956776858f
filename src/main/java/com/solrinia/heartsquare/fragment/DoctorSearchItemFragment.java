/*
 * Runs one kind of doctor search, by hospital or by doctor, and lists the results. The search type
 * comes from the arguments, and the keyword arrives through onAccept from DoctorSearchFragment.
 * onAccept marks that a search has happened and starts loading. loadData then calls the search
 * API, parses the raw JSON on success, and maps two server error codes to an empty result. Until
 * the first search, loading and the empty view are both suppressed.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.DoctorViewHolder;
import com.solrinia.heartsquare.entity.YDDoctor;
import com.solrinia.heartsquare.listener.Consumer;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.ErrorHelper;

import java.lang.reflect.Type;
import java.util.List;

public class DoctorSearchItemFragment extends ListFragment<YDDoctor> implements Consumer<String> {

    /**
     * "hospital" or "doctor"; it picks the analytics event, the empty-view text and icon, and is
     * sent to the search API.
     */
    private String searchType;

    private String keyword;

    /**
     * False until the first onAccept; gates showLoading, bindViews and loadData.
     */
    protected boolean hasSearched;

    public static DoctorSearchItemFragment newInstance(String searchType) {
        DoctorSearchItemFragment fragment = new DoctorSearchItemFragment();
        Bundle args = new Bundle();
        args.putString("search_key", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchType = getArguments().getString("search_key");
    }

    @Override
    protected void onInitView(View baseView) {
        super.onInitView(baseView);

        // Any type other than "doctor" logs the hospital-search event.
        AnalyticsHelper.onEvent(getActivity(), searchType.equals("doctor") ? "MyDoc_SelectDoctor_SeachDoc" : "MyDoc_SelectDoctor_SeachHos");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_search_item;
    }

    @Override
    protected String getPageName() {
        return "DoctorSearchItemFragment";
    }

    @Override
    public boolean isAppendEmpty() {
        return false;
    }

    @Override
    protected boolean isPageTracked() {
        return false;
    }

    @Override
    public void showLoading() {
        // Before any search, base loading is skipped, so an empty results list is shown.
        if(hasSearched) {
            super.showLoading();
        }
    }

    @Override
    public void bindViews(TextView messageText, TextView actionBtn) {
        // The empty view stays blank before the first search, so a fresh tab shows no "nothing
        // found" message.
        if(hasSearched) {
            boolean isDoctorType = searchType.equals("doctor");

            messageText.setText(isDoctorType ? R.string.doctor_search_no_doctor
                    : R.string.doctor_search_no_hospital);
            ViewUtils.setDrawable(messageText, isDoctorType ? R.drawable.ic_no_doctor
                    : R.drawable.ic_no_hospital, Gravity.TOP);
            messageText.setTextColor(getResources().getColor(R.color.text_grey3));
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageText.setGravity(Gravity.CENTER);
            ViewUtils.setVisibility(messageText, View.VISIBLE);
            ViewUtils.setVisibility(actionBtn, View.INVISIBLE);
        } else {
            ViewUtils.setVisibility(messageText, View.INVISIBLE);
            ViewUtils.setVisibility(actionBtn, View.INVISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_doctor_item_new;
    }

    @Override
    public void bindItemView(int position, View convertView, ViewGroup parent, final YDDoctor doctor) {
        DoctorViewHolder holder = (DoctorViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new DoctorViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bind(doctor);
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the doctor with mode 1 through startFragment, with no request code, unlike
                // the hospital list, which uses mode 0 and a result.
                delegate.startFragment(DoctorSelectStep1Fragment.newInstance(doctor, 1));
            }
        });
    }

    @Override
    public void onAccept(String key) {
        // Set before showLoading() so that showLoading and loadData both see the new query.
        hasSearched = true;
        this.keyword = key;
        showLoading();
    }

    @Override
    public IndexedValue<List<YDDoctor>> loadData() {
        IndexedValue<List<YDDoctor>> results;

        // No search yet: a 200 code with a null list, without a request.
        if(!hasSearched) {
            results = new IndexedValue<>(200, null);
        } else {
            // The response is taken as a raw string (null Type) and parsed only when the code is
            // 200.
            IndexedValue<String> indexedValue = ApiRequests.searchDoctor(searchType, keyword).execute((Type) null);
            // The result starts with the response code and a null list; only success replaces the
            // list.
            results = new IndexedValue<>(indexedValue.getIndex(), null);
            if(indexedValue.getIndex() == 200) {
                List<YDDoctor> items = JsonUtils.fromJson(indexedValue.getValue(), new TypeToken<List<YDDoctor>>() {}.getType());
                results.update(indexedValue.getIndex(), items);
            } else {
                // For non-200 replies, ErrorHelper derives a code from the status and body; 110002
                // and 110003 become (200, null), and any other code keeps the original status with
                // a null list. Example: a failed reply whose body maps to 110003 is returned as
                // (200, null).
                int error = ErrorHelper.getErrorCode(indexedValue.getIndex(), indexedValue.getValue());
                // these error codes are shown as an empty result
                if(error == 110002 || error == 110003) {
                    results.update(200, null);
                }
            }
        }
        return results;
    }

}
