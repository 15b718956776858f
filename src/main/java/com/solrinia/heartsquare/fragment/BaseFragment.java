package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.activity.BaseActivity;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.dao.RecordDao;

import java.util.Date;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment {
    protected View rootView;
    protected FragmentNavigator bridge;
    protected RecordDao requestManager;
    protected MediaDao cacheManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must return a BaseActivity, since bridge is read from its delegate; any other host
        // makes this cast throw.
        bridge = ((BaseActivity) getActivity()).getDelegate();
        requestManager = RecordDao.newInstance();
        cacheManager=MediaDao.newInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so initViews runs only the first time; later calls
        // hand back the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
            // Remembered so the reused view gets its original params back after being detached.
            savedLayoutParams = rootView.getLayoutParams();
        } else {
            // reuse the cached view: detach it from its old parent first
            ViewUtils.removeFromParent(rootView);

            if (savedLayoutParams != null) {
                rootView.setLayoutParams(savedLayoutParams);
            }
        }
        return rootView;
    }

    private ViewGroup.LayoutParams savedLayoutParams;


    protected void initViews(View rootView){
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onUserVisibleChanged(hidden);
    }

    /**
     * Called when the parent shows or hides this fragment: true when it is hidden (the record pages
     * hand their date and records to the parent then), false when it is shown (they take them).
     */
    public void onUserVisibleChanged(boolean hidden) {
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        Logger.d("Base Record","--onDestroy--onDestroy");
        // Both managers are the instances taken in onCreate, so they are set only once onCreate has run.
        requestManager.release();
        cacheManager.release();
        super.onDestroy();
    }

    protected abstract Date getDate();
}
