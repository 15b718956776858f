/*
 * Lazily inflates an empty-state layout into a target ViewGroup and switches it between visible
 * and gone. The host decides whether the feature is on and where the layout goes, and it fills in
 * the description and button views each time the layout is shown.
 */
package com.solrinia.heartsquare.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.heartsquare.R;

public class EmptyViewHelper {

    private View target;
    private View emptyView;
    private Context context;
    private TextView descView;
    private TextView clickButton;
    private EmptyViewHost host;

    public EmptyViewHelper(Context context, View target, EmptyViewHost host) {
        super();
        this.context = context;
        this.target = target;
        this.host = host;
    }

    private void showEmptyView() {

        // A target that is not a ViewGroup gets nothing, so emptyView stays null and every later
        // call only retries this method.
        if (target instanceof ViewGroup) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // The null root leaves the layout parameters to the addView call below, which makes
            // the layout fill the parent.
            emptyView = inflater.inflate(R.layout.list_empty_layout, null);

            ViewGroup parent = (ViewGroup) target;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (host.isAppendEmpty()) {
                parent.addView(emptyView, params);
            } else {
                // Index 0 puts the empty layout before the target's existing children.
                parent.addView(emptyView, 0, params);
            }

            descView = (TextView) emptyView.findViewById(R.id.tv_desc);
            clickButton = (TextView) emptyView.findViewById(R.id.tv_click_btn);
            host.bindViews(descView, clickButton);
        }
    }

    public void updateVisibility(boolean isVisible) {
        if (host.isEmptyViewEnabled()) {
            if (isVisible) {
                // Only the first visible request inflates the layout. Later ones just rebind, so
                // the host can change the text without a second view being added.
                if (emptyView == null) {
                    showEmptyView();
                } else {
                    host.bindViews(descView, clickButton);
                }
            }
            // Hiding before the first show does nothing, because no layout exists yet.
            if (null != emptyView) {
                emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
