/*
 * Base for pages hosted in a BaseActivity. It inflates one root view and keeps it when the view is
 * recreated, and it takes the activity's FragmentNavigator. Optional behaviour is wired by
 * interface checks: a request controller for a DoctorDataSource, a list lazy loader for a
 * LazyLoadable inside a ContainerProvider, and tab visibility for a TabController host. Results
 * pass between pages through arguments and fields: setRequestCode stores a code that onCreate
 * reads, and setResult records the outcome. When the navigator is dirty, the next page to resume
 * pulls that result from the still-current fragment before making itself current.
 */
package com.solrinia.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.activity.BaseActivity;
import com.solrinia.core.ui.ContainerProvider;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.ui.FragmentNotInflatedException;
import com.solrinia.core.ui.LazyLoadable;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.ui.ListLazyLoader;
import com.solrinia.core.ui.MissingRequestException;
import com.solrinia.core.ui.RequestController;
import com.solrinia.core.ui.TabController;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.util.ViewUtils;

public abstract class BaseFragment extends Fragment {

    protected FragmentNavigator delegate;

    /**
     * Outcome stored by setResult and read by the page resumed next, through deliverPendingResult.
     */
    private Intent resultData;
    private int resultCode;
    private int requestCode;
    /**
     * True only when the arguments held a request code at onCreate; clearResult resets it.
     */
    private boolean hasResult;
    private boolean addToBackStack;

    private ViewGroup.LayoutParams layoutParams;

    private View rootView;
    private String pageName;
    /**
     * Set false before onInitView and back to true by the base onInitView, to catch subclasses
     * that skip super.
     */
    private boolean viewInitialized;
    private LazyLoader lazyLoader;
    private RequestController requestController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key means true, the same default as having no arguments at all.
            this.addToBackStack = args.getBoolean("is_add_to_backstack", true);
            if (args.containsKey("request_code")) {
                hasResult = true;
                requestCode = args.getInt("request_code");
            }
        }
        else {
            this.addToBackStack = true;
            hasResult = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a BaseActivity; any other activity fails this cast.
        delegate = ((BaseActivity) getActivity()).getDelegate();
        pageName = getPageName();
        //检查是否需要懒加载页面
        if (lazyLoader == null && this instanceof LazyLoadable && ((LazyLoadable)this).isLazyLoadEnabled() &&
                getActivity() instanceof ContainerProvider) {
            // The null check keeps a single loader per instance, since onActivityCreated runs
            // again whenever the fragment's view is recreated.
            ContainerProvider containerProvider = (ContainerProvider) getActivity();
            lazyLoader = new ListLazyLoader(containerProvider.getContainer(), (LazyLoadable) this);
            lazyLoader.start();
        }
        if (this instanceof DoctorDataSource && ((DoctorDataSource) this).shouldLoadOnCreate()) {
            // onInitView has already run by now and, for a DoctorDataSource, created the request
            // controller, so this call finds it set.
            setLoadingState(false);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageTracked()) {
            // The previous page's result is delivered before setCurrentFragment, while
            // getCurrentFragment still returns the page that set it. Swapping the steps would hand
            // this page its own fields.
            if (delegate.isDirty()) {
                // deliver pending result
                deliverPendingResult();
                delegate.clearDirty();
            }
            delegate.setCurrentFragment(this);
        }
        // restore tab state
        syncTabState();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once per instance; later calls return the same view, so its state survives
            // being popped back to.
            rootView = inflater.inflate(getLayoutId(), container, false);
            viewInitialized = false;
            onInitView(rootView);
            if (!viewInitialized) {
                // Thrown when a subclass's onInitView skipped super, which would also leave the
                // request controller unset.
                throw new FragmentNotInflatedException("Fragment " + this + " did not call through to super.onInitView(View)");
            }
            // kept so they can be restored when the view is reused
            layoutParams = rootView.getLayoutParams();
        }
        else {
            // A view can have only one parent, so the kept view is detached from its old container
            // first.
            ViewUtils.removeFromParent(rootView);
            if (layoutParams != null) {
                rootView.setLayoutParams(layoutParams);
            }
        }
        return rootView;
    }

    protected void onInitView(View view) {
        if (this instanceof DoctorDataSource) {
            this.requestController = new RequestController(view, (DoctorDataSource) this);
        }
        viewInitialized = true;
    }

    protected void showLoading() {
        setLoadingState(true);
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        // Takes effect only when onCreate(Bundle) next reads the arguments.
        this.getOrCreateArguments().putBoolean("is_add_to_backstack", addToBackStack);
    }

    public void setRequestCode(int code) {
        this.getOrCreateArguments().putInt("request_code", code);
    }

    private Bundle getOrCreateArguments() {
        Bundle args = this.getArguments();
        if (args == null) {
            args = new Bundle();
            this.setArguments(args);
        }
        return args;
    }

    protected boolean isPageTracked() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract String getPageName();

    //if this fragment should set BottomBar's state, override it and provide the value,
    // otherwise set to default(false)
	protected void syncTabState() {
		FragmentActivity activity = getActivity();
		// Only top-level fragments drive the tab bar, and child fragments leave it to their
		// parent. Pages without TabStateProvider hide it.
		if (activity instanceof TabController && getParentFragment() == null) {
			TabController tabController = (TabController) activity;
			if (this instanceof TabStateProvider) {
				tabController.setTabVisible(((TabStateProvider) this)
						.isTabVisible());
			} else {
				tabController.setTabVisible(false);
			}
		}
	}

    protected void setResult(int result, Intent results) {
        this.resultCode = result;
        this.resultData = results;
    }

    private void setLoadingState(boolean loading) {
        if (requestController == null) {
            // The controller is created only for DoctorDataSource pages in onInitView, so any
            // other page that calls showLoading gets this exception.
            throw new MissingRequestException(this + " hasn't implements IRequestFragment");
        }
        requestController.setLoading(loading);
    }

    private void deliverPendingResult() {
        BaseFragment prevFragment = delegate.getCurrentFragment();
        if (prevFragment != null) {
            // The code fields default to 0 and the data to null when the previous page never
            // called setResult.
            onActivityResult(prevFragment.requestCode, prevFragment.resultCode, prevFragment.resultData);
            // Clears the data and hasResult so a later resume does not receive the same data
            // again.
            prevFragment.clearResult();
        }
    }

    public boolean hasResult() {
        return hasResult;
    }

    private void clearResult() {
        this.resultData = null;
        this.hasResult = false;
    }

    protected void scheduleLazyLoad() {
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the 500 ms delay ends. Nothing loads if no loader exists or another
                // page has become current meanwhile.
                if (lazyLoader != null && BaseFragment.this == delegate.getCurrentFragment()) {
                    lazyLoader.loadPage(0);
                }
            }
        }, 500);
    }

    protected void cancelLazyLoad() {
        if (lazyLoader != null) {
            lazyLoader.cancel();
        }
    }

    protected boolean canPop() {
        // With no request controller the page can always be popped; otherwise only while the
        // controller is idle.
        return requestController != null ? requestController.isIdle() : true;
    }


}
