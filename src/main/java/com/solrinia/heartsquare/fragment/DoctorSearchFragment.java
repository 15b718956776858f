/*
 * Hosts a search box over two tabs, hospital search and doctor search, each built by
 * createFragment as a DoctorSearchItemFragment. Pressing the keyboard's search action sends the
 * trimmed query to every cached tab that implements Consumer, so both tabs run the same query. The
 * cancel button hides the keyboard and finishes the activity.
 */
package com.solrinia.heartsquare.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.Consumer;
import com.solrinia.heartsquare.util.CommonUtils;

public class DoctorSearchFragment extends BaseTabFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText searchInput;

    public static DoctorSearchFragment newInstance() {
        return new DoctorSearchFragment();
    }

    @Override
    protected void onInitView(View baseView) {
        super.onInitView(baseView);

        searchInput = (EditText) baseView.findViewById(R.id.et_search);
        baseView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        // The keyboard toggle is posted with a 200 ms delay rather than run during view setup.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.toggleKeyboard(getActivity());
            }
        }, 200);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_search;
    }

    @Override
    protected String getPageName() {
        return "DoctorSearchFragment";
    }

    @Override
    protected BaseFragment createFragment(int position) {
        // Tab 0 maps to "hospital" and tab 1 to "doctor", matching the two search types the item
        // fragment sends to the API; any other position passes null.
        String key = null;
        switch (position) {
            case 0:
                key = "hospital";
                break;
            case 1:
                key = "doctor";
                break;
        }
        return DoctorSearchItemFragment.newInstance(key);
    }

    @Override
    protected int getTabArrayRes() {
        return R.array.doctor_search_tabs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                CommonUtils.hideKeyboard(getActivity(), searchInput);
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action with non-blank trimmed text is acted on; other actions and blank
        // input change nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                CommonUtils.hideKeyboard(getActivity(), v);

                // Goes over fragmentCache by index, so only tabs created so far receive the query.
                for(int i = 0; i < fragmentCache.size(); i++) {
                    BaseFragment fragment = getFragment(i);
                    if(fragment instanceof Consumer) {
                        ((Consumer) fragment).onAccept(key);
                    }
                }
            }
        }
        // Returns false on every path, so the event is never reported as handled.
        return false;
    }

}
