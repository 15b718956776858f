/*
 * Adds a shared title bar to BaseFragment pages. The bar belongs to the host activity, a
 * TitleBarProvider, and each tracked page reconfigures it in onActivityCreated. Subclasses opt out
 * with hasTitleBar, fill the bar in setupTitleBar and override the click callbacks; the setters
 * forward to the bar.
 */
package com.solrinia.core.fragment;

import android.os.Bundle;
import android.view.View;

import com.solrinia.core.R;
import com.solrinia.core.ui.TitleBar;
import com.solrinia.core.ui.TitleBarProvider;

public abstract class BaseTitleFragment extends BaseFragment{

	private TitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Untracked pages, or hosts without a title bar, leave the bar as the previous page set
        // it, and titleBar stays null.
        if (getActivity() instanceof TitleBarProvider && isPageTracked()) {
            initTitleBar();
            if (hasTitleBar()) {
                titleBar.setVisibility(View.VISIBLE);
                applyTitleBarStyle();
                setDefaultTitleBackground();
                // Runs after the style and the default background, so a background a subclass sets
                // here replaces the default.
                setupTitleBar();
            }
            else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    protected void initTitleBar() {
        titleBar = ((TitleBarProvider) getActivity()).getTitleBar();
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected void setDefaultTitleBackground() {
        setBackgroundRes(R.drawable.titlebar_bg);
    }

    protected void setLeftItem(int iconRes, String text, int textColor) {
        // Each setter needs initTitleBar to have run first; until then titleBar is null.
        titleBar.setLeftItem(iconRes, text, textColor);
    }

    public void setActionItem(int iconRes, String text, int textColor) {
        titleBar.setActionItem(iconRes, text, textColor);
    }

    public void setTitleText(String text, int textColor) {
        titleBar.setTitleText(text, textColor);
    }

    public void setTitleResource(int resId, int textColor) {
        titleBar.setTitleText(getResources().getString(resId), textColor);
    }

    public void setTitleBackground(int resId) {
        titleBar.setTitleBackground(resId);
    }

    public void setBackgroundRes(int resId) {
        titleBar.setBackgroundRes(resId);
    }

    /**
     * Sets this page's title and items; called each time the page's title bar is set up.
     */
    protected void setupTitleBar() {
    }

    /**
     * Called when the title bar's left item is tapped; true when handled, else the host goes back.
     */
    public boolean onLeftItemClick() {
        return false;
    }

    /**
     * Called when the title bar's action item is tapped.
     */
    public void onActionItemClick() {
    }

    public View getTitleBarView() {
        return titleBar.getView();
    }

    public void applyTitleBarStyle() {
        titleBar.apply();
    }

}
