package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.util.ViewUtils;

/**
 * Child page shown inside DoctorHomeFragment. It drives the parent's title bar through the helpers
 * below.
 */
public abstract class ChildHostFragment extends BaseFragment {

    private DoctorHomeFragment parentFragment;

    @Override
    protected boolean isPageTracked() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // parentFragment is only set under a DoctorHomeFragment. Without it the setParent*,
        // applyParentTitleBarStyle and showChild helpers throw NullPointerException.
        if (getParentFragment() != null && getParentFragment() instanceof DoctorHomeFragment) {
            parentFragment = (DoctorHomeFragment) getParentFragment();
            // When content is hidden, the title bar is hidden too and no title is set up.
            // Otherwise the bar is shown and styled first, then the subclass sets its title.
            if (shouldShowContent()) {
                ViewUtils.setVisibility(parentFragment.getTitleBarView(), View.VISIBLE);
                applyParentTitleBarStyle();
                initParentTitle();
            } else {
                ViewUtils.setVisibility(parentFragment.getTitleBarView(), View.GONE);
            }
        }
    }

    protected abstract void initParentTitle();

    protected void setParentTitleResource(int resId, int textColor) {
        parentFragment.setTitleResource(resId, textColor);
    }

    protected void setParentActionItem(int iconRes, String text, int textColor) {
        parentFragment.setActionItem(iconRes, text, textColor);
    }

    protected void setParentLeftItem(int iconRes, String text, int textColor) {
        parentFragment.setLeftItem(iconRes, text, textColor);
    }

    protected void applyParentTitleBarStyle() {
        parentFragment.applyTitleBarStyle();
    }

    /**
     * Called from the parent's refresh() while this is the current child. It does nothing by
     * default.
     */
    protected void onRefresh() {

    }

    /**
     * Called from the parent's onActionItemClick() (its action item) while this is the current
     * child. It does nothing by default.
     */
    protected void onActionItemClick() {
    }

    /**
     * The parent returns this value from onLeftItemClick() while this child is current.
     */
    protected boolean onLeftItemClick() {
        return false;
    }

    protected void showChild(ChildHostFragment childHost) {
        parentFragment.showChildFragment(childHost);
    }

    public boolean shouldShowContent() {
        return true;
    }
}
