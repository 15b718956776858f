/*
 * Hosts the "my doctor" page. It loads the user's doctor through DoctorDataSource and, depending
 * on the answer, swaps one ChildHostFragment into R.id.fragment_child_content. currentChild
 * records the shown child. Refresh, the title bar's action and left items, and OK activity results
 * are all forwarded to it. The child FragmentManager is taken out through FragmentReflector in
 * onDestroyView and put back in onStart, so the same manager is reused when the view is recreated.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.net.HttpURLConnection;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.event.Refreshable;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.YDDoctor;
import com.solrinia.heartsquare.util.FragmentReflector;

public class DoctorHomeFragment extends BaseTitleFragment implements Refreshable, DoctorDataSource<YDDoctor> {

    private static final String TAG = DoctorHomeFragment.class.getSimpleName();

    /**
     * Null until the first showChildFragment or onDestroyView. After that it holds the child
     * manager that onStart puts back.
     */
    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Set only by showChildFragment. While it is null, refresh and action clicks do nothing and
     * the left item falls back to the base class.
     */
    private ChildHostFragment currentChild;

    public static DoctorHomeFragment newInstance() {
        return new DoctorHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_home;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.my_doctor, -1);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void refresh() {
        if(currentChild!=null) {
            currentChild.onRefresh();
        }
    }

    @Override
    public void onActionItemClick() {
        if (currentChild != null) {
            currentChild.onActionItemClick();
        }
    }

    @Override
    public boolean onLeftItemClick() {
        // While a child is shown, the menu follows the child's onLeftItemClick() instead of the
        // base class.
        if (currentChild != null) {
            return currentChild.onLeftItemClick();
        }
        return super.onLeftItemClick();
    }

    @Override
    public void setLeftItem(int iconRes, String text, int textColor) {
        // Only calls super. ChildHostFragment.setParentLeftItem calls it on this parent.
        super.setLeftItem(iconRes, text, textColor);
    }

    @Override
    public IndexedValue<YDDoctor> loadData() {
        // Runs the request and returns its status index together with the parsed doctor, which may
        // carry an error code on failure.
        return ApiRequests.getMyDoctor().execute(YDDoctor.class);
    }

    @Override
    public boolean onLoadComplete(IndexedValue<YDDoctor> result) {
        // Example: status 200 shows DoctorSelectedFragment with the returned doctor. A non-200
        // status whose body code is 110020 shows DoctorSelectHospitalFragment and still returns
        // true. Any other failure, or a missing body, returns false.
        if (result.getIndex() != HttpURLConnection.HTTP_OK) {
            YDDoctor myDoctor = result.getValue();
            if(myDoctor!=null && myDoctor.getCode() == 110020) {
                showChildFragment(DoctorSelectHospitalFragment.newInstance());
                return true;
            }
            return false;
        } else {
            showChildFragment(DoctorSelectedFragment.newInstanceWithDoctor(result.getValue()));
        }
        return true;
    }


    /**
     * Puts the given child in R.id.fragment_child_content and records it as currentChild. refresh,
     * onLeftItemClick and result forwarding use that field.
     */
    public void showChildFragment(ChildHostFragment prevFragment) {
        // Fetched lazily. After onDestroyView this already holds the manager saved there, so the
        // same manager is used again.
        if(fragmentManager==null) {
            fragmentManager = getChildFragmentManager();
        }
        // Recorded before the transaction commits. commit() is asynchronous, so the new child may
        // not be attached yet when calls are forwarded to it.
        this.currentChild = prevFragment;

        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_child_content, prevFragment);
        transaction.commit();
    }

    @Override
    public void onStart() {
        // Puts back the child manager that onDestroyView() detached, before super.onStart() runs. Nothing is
        // restored while fragmentManager is null.
        if (fragmentManager != null) {
            FragmentReflector.setChildFragmentManager(this, fragmentManager);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // keep the child fragment manager and clear it from this fragment until it is restored
        fragmentManager = FragmentReflector.getChildFragmentManager(this);
        FragmentReflector.setChildFragmentManager(this, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult  requestCode ," + requestCode + " resultCode :" + resultCode);
        if(resultCode==Activity.RESULT_OK){
            // Request code 10099 always swaps in a fresh DoctorSelectedFragment built without a
            // doctor object instead of forwarding. Other OK results go to the current child.
            // Results that are not OK stop here after super.
            if(requestCode == 10099){
                showChildFragment(DoctorSelectedFragment.newInstance());
            }else if(currentChild!=null){
                currentChild.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
