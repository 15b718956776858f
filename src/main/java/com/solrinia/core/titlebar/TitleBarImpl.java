package com.solrinia.core.titlebar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.R;
import com.solrinia.core.activity.BaseActivity;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.TitleBar;

/**
 * The title bar of the host's layout (tv_title_bar holding tv_title_left, tv_title_center and
 * tv_title_right). The left item goes back unless the current fragment's onLeftItemClick() handles it;
 * the right (action) item calls the current fragment's onActionItemClick().
 */
public class TitleBarImpl implements TitleBar, View.OnClickListener {

    private final BaseActivity activity;
    private final View bar;
    private final TextView leftView;
    private final TextView titleView;
    private final TextView actionView;

    public TitleBarImpl(BaseActivity activity) {
        this.activity = activity;
        bar = activity.findViewById(R.id.tv_title_bar);
        leftView = (TextView) activity.findViewById(R.id.tv_title_left);
        titleView = (TextView) activity.findViewById(R.id.tv_title_center);
        actionView = (TextView) activity.findViewById(R.id.tv_title_right);
        leftView.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        bar.setVisibility(visibility);
    }

    @Override
    public void setLeftItem(int iconRes, String text, int textColor) {
        setItem(leftView, iconRes, text, textColor);
    }

    @Override
    public void setActionItem(int iconRes, String text, int textColor) {
        setItem(actionView, iconRes, text, textColor);
    }

    @Override
    public void setTitleText(String text, int textColor) {
        titleView.setText(text);
        titleView.setTextColor(textColor);
    }

    @Override
    public void setTitleBackground(int color) {
        bar.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundRes(int resId) {
        bar.setBackgroundResource(resId);
    }

    @Override
    public View getView() {
        return bar;
    }

    /**
     * Clears what the previous page set: no items, no title.
     */
    @Override
    public void apply() {
        leftView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        titleView.setText(null);
    }

    private void setItem(TextView item, int iconRes, String text, int textColor) {
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        item.setText(text);
        item.setTextColor(textColor);
        item.setVisibility(iconRes == 0 && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        BaseFragment fragment = activity.getDelegate().getCurrentFragment();
        BaseTitleFragment page = fragment instanceof BaseTitleFragment ? (BaseTitleFragment) fragment : null;
        if (v == actionView) {
            if (page != null) {
                page.onActionItemClick();
            }
        } else if (page == null || !page.onLeftItemClick()) {
            activity.onBackPressed();
        }
    }
}
