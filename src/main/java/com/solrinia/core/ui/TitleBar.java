package com.solrinia.core.ui;

import android.view.View;

/**
 * The host's shared title bar: back item on the left, title in the middle, action item on the
 * right. The int after a text is the text colour.
 */
public interface TitleBar {

    void setVisibility(int visibility);

    void setLeftItem(int iconRes, String text, int textColor);

    void setActionItem(int iconRes, String text, int textColor);

    void setTitleText(String text, int textColor);

    void setTitleBackground(int color);

    void setBackgroundRes(int resId);

    View getView();

    void apply();
}
