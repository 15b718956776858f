/*
 * Lets the user pick a city from a server-loaded list grouped under letter headers, with the
 * passed-in current city pinned as the first row. loadData fetches city names and
 * EntityUtils.buildIndexedList turns them into items of type 0 (city) and 1 (header).
 * onLoadComplete then prepends a type-2 row for the current city and hands the list to
 * CityAdapter. Typing in the search box filters the full list down to matching cities. Tapping a
 * city returns it in the "city" extra with RESULT_OK and goes back.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.IndexableItem;
import com.solrinia.heartsquare.cache.EmptyViewHelper;
import com.solrinia.heartsquare.cache.EmptyViewHost;
import com.solrinia.heartsquare.listener.CountProvider;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.EntityUtils;
import com.solrinia.heartsquare.util.KoreanInitialMatcher;
import com.solrinia.heartsquare.view.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class DoctorSelectCityFragment extends BaseTitleFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        DoctorDataSource<List<IndexableItem<String>>>, EmptyViewHost {

    private EditText searchInput;

    private ImageView clearButton;

    private TextView cancelButton;

    private View searchLayout;

    private View searchTipLayout;

    private IndexableListView cityList;

    private CityAdapter adapter;

    /**
     * The full list from the last load, including the prepended current-city row; filtering reads
     * it and builds new lists instead of changing it.
     */
    private List<IndexableItem<String>> allCities;

    /**
     * Shows this fragment's empty view over contentLayout whenever the adapter gets an empty list.
     */
    private EmptyViewHelper stateHelper;

    private View contentLayout;

    /**
     * The city passed by the caller; shown as the type-2 row, or as the location-failure text when
     * empty.
     */
    private String currentCity;

    private class CityAdapter extends BaseAdapter implements SectionIndexer, CountProvider {

        /**
         * The 26 letters A–Z, one per fast-scroll section.
         */
        private String[] sections;

        private List<IndexableItem<String>> items;

        /**
         * Initialized when the adapter is built, which happens in onLoadComplete while the
         * fragment is attached.
         */
        private LayoutInflater inflater = getActivity().getLayoutInflater();

        public CityAdapter() {
            initSections();
        }

        private void initSections() {
            String sectionLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            int count = sectionLetters.length();
            sections = new String[count];
            for (int i = 0; i < count; i++) {
                sections[i] = String.valueOf(sectionLetters.charAt(i));
            }
        }

        /**
         * Updates the empty view first, then re-sets the list's adapter to redraw the new items
         * and scrolls to the top. `adapter` is the only CityAdapter instance, so this is the
         * adapter itself.
         */
        public void setItems(List<IndexableItem<String>> items) {
            boolean isEmpty = CommonUtils.isEmpty(items);
            stateHelper.updateVisibility(isEmpty);

            this.items = items;
            cityList.setAdapter(adapter);
            cityList.setSelection(0);
            cityList.setFastScrollEnabled(true);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public IndexableItem<String> getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Row type comes from the item: 0 city, 1 section header, 2 current city.
            return getItemAt(position).getType();
        }

        @Override
        public int getViewTypeCount() {
            // Three types, matching the values getItemViewType returns.
            return 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // item types: 0 city, 1 section letter, 2 located city
            int type = getItemViewType(position);
            // The layout depends on the row type only when first inflated; recycled rows come back
            // with the same type.
            if (convertView == null) {
                int layoutId = 0;
                if (type == 1) {
                    layoutId = R.layout.adapter_city_section;
                } else if (type == 0) {
                    layoutId = R.layout.adapter_city_item;
                } else if (type == 2) {
                    layoutId = R.layout.adapter_city_lbs;
                }
                convertView = inflater.inflate(layoutId, null);
            }

            CityViewHolder holder = (CityViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new CityViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                // Only city rows have a divider view.
                if (type == 0) {
                    holder.divider = convertView.findViewById(R.id.v_divide);
                }
                convertView.setTag(holder);
            }

            final IndexableItem<String> item = getItemAt(position);
            if (type == 0) {
                holder.nameView.setText(item.getData());
                // The divider is hidden when the next row is a header, e.g. the last "A" city
                // right above the "B" header.
                ViewUtils.setVisibility(holder.divider, hasSectionAfter(position) ? View.GONE : View.VISIBLE);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCity(item.getData());
                    }
                });
            } else if (type == 1) {
                holder.nameView.setText(item.getText());
            } else if (type == 2) {
                // An empty current city shows the location-failure text and gets no click action.
                if(!TextUtils.isEmpty(item.getData())) {
                    holder.nameView.setText(item.getData());
                    holder.nameView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectCity(item.getData());
                        }
                    });
                } else {
                    holder.nameView.setText(R.string.doctor_lbs_fail);
                }
            }
            return convertView;
        }

        /**
         * DoctorHospitalFragment starts this picker under request code 10103, so the chosen city
         * comes back to it in the "city" extra.
         */
        private void selectCity(String city) {
            Intent data = new Intent();
            data.putExtra("city", city);
            setResult(Activity.RESULT_OK, data);
            getActivity().onBackPressed();
        }

        private boolean hasSectionAfter(int position) {
            int pos = position + 1;
            // True only if a next row exists and it is a header; for the last row pos equals
            // getCount(), so it returns false.
            return pos < getCount() && getItemViewType(pos) == 1;
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // Looks for the first header whose first character matches letter i, using
            // KoreanInitialMatcher, and steps back to earlier letters when none matches. Example:
            // no "C" header but a "B" header at position 14 → section 2 returns 14. It returns 0
            // if no letter matches.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (getItemAt(j).getType() == 1
                            && KoreanInitialMatcher.matchesInitials(String.valueOf(getItemAt(j).getText().charAt(0)), String.valueOf(sections[i]))) {
                        return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        @Override
        public int getHeaderHeight() {
            // Status bar height plus 103 dp converted to pixels.
            return CommonUtils.getStatusBarHeight(getActivity()) + ContextUtils.dpToPx(103);
        }

        private class CityViewHolder {

            TextView nameView;

            View divider;
        }

    }

    public static DoctorSelectCityFragment newInstance(String city) {
        DoctorSelectCityFragment fragment = new DoctorSelectCityFragment();
        Bundle args = new Bundle();
        args.putString("city", city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentCity = getArguments().getString("city");
    }

    @Override
    protected void onInitView(View baseView) {
        super.onInitView(baseView);

        searchInput = (EditText) baseView.findViewById(R.id.et_search);
        clearButton = (ImageView) baseView.findViewById(R.id.iv_clear);
        cancelButton = (TextView) baseView.findViewById(R.id.tv_cancel);
        cityList = (IndexableListView) baseView.findViewById(R.id.lv_content);
        searchTipLayout = baseView.findViewById(R.id.layout_search_tip);
        searchLayout = baseView.findViewById(R.id.layout_search);
        contentLayout = baseView.findViewById(R.id.layout_content);
        // This fragment is the EmptyViewHost, so the helper uses its bindViews, isEmptyViewEnabled
        // and isAppendEmpty.
        stateHelper = new EmptyViewHelper(getActivity(), contentLayout, this);

        searchTipLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        clearButton.setOnClickListener(this);

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        setTitleText(getString(R.string.doctor_select_city), -1);
        setLeftItem(R.drawable.ic_close_white, null, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_search_city;
    }

    @Override
    protected String getPageName() {
        return "DoctorSelectCityFragment";
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<List<IndexableItem<String>>> loadData() {
        // Fetches the city names as a plain list of strings.
        IndexedValue<List<String>> result = ApiRequests.getYdCities().execute(new TypeToken<List<String>>() {
        }.getType());

        // The result keeps the server status; a list is filled in only on 200.
        final IndexedValue<List<IndexableItem<String>>> results = new IndexedValue<>(result.getIndex(), null);
        if (result.getIndex() == 200) {
            List<IndexableItem<String>> items = EntityUtils.buildIndexedList(result.getValue());
            results.update(result.getIndex(), items);
        }
        return results;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<List<IndexableItem<String>>> result) {
        // On a non-200 result nothing is shown and false is returned.
        if (result.getIndex() != 200) {
            return false;
        }

        // Created once; later loads reuse the same adapter.
        if (adapter == null) {
            adapter = new CityAdapter();
        }
        allCities = result.getValue();
        // Prepends the current-city row with the city as both text and data, changing the list
        // returned by loadData.
        allCities.add(0, new IndexableItem(2, currentCity, currentCity));
        adapter.setItems(allCities);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Clearing the text triggers afterTextChanged, which restores the full list before
                // the search bar is hidden.
                searchInput.getText().clear();
                searchInput.clearFocus();
                CommonUtils.hideKeyboard(getActivity(), searchInput);
                ViewUtils.setVisibility(searchLayout, View.GONE);
                break;
            case R.id.layout_search_tip:
                ViewUtils.setVisibility(searchLayout, View.VISIBLE);
                searchInput.requestFocus();
                CommonUtils.toggleKeyboard(getActivity());
                break;
            case R.id.iv_clear:
                searchInput.getText().clear();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action only hides the keyboard, since filtering already happens as the text
        // changes; every path returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = searchInput.getText().toString().trim();
            CommonUtils.hideKeyboard(getActivity(), v);
            if (TextUtils.isEmpty(key)) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while there is text.
        boolean hasText = !TextUtils.isEmpty(s);
        ViewUtils.setVisibility(clearButton, hasText ? View.VISIBLE : View.GONE);
        // Before the first successful load there is nothing to filter.
        if (adapter == null || allCities == null) {
            return;
        }
        if (hasText) {
            String queryKey = s.toString();
            List<IndexableItem<String>> items = new ArrayList<>();
            for (int i = 0; i < allCities.size(); i++) {
                IndexableItem<String> item = allCities.get(i);
                // Only city rows are kept, by case-sensitive substring match; headers and the
                // current-city row are dropped. Example: "ju" keeps "Jeonju" and "Gwangju" but not
                // "Jinju".
                if (item.getType() == 0 && item.getData().contains(queryKey)) {
                    items.add(item);
                }
            }
            adapter.setItems(items);
        } else {
            // Empty text restores the full list, headers and current-city row included.
            adapter.setItems(allCities);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before the base back handling runs.
        CommonUtils.hideKeyboard(getActivity(), searchInput);
        return super.onBackPressed();
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public boolean isAppendEmpty() {
        return true;
    }

    @Override
    public void bindViews(TextView messageText, TextView actionBtn) {
        // A single "no city" message, with the action button hidden, used when a filter matches
        // nothing or the list is empty.
        messageText.setText(R.string.doctor_no_city);
        ViewUtils.setDrawable(messageText, R.drawable.ic_no_city, Gravity.TOP);
        messageText.setTextColor(getResources().getColor(R.color.text_grey3));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ViewUtils.setVisibility(actionBtn, View.INVISIBLE);
    }

}
