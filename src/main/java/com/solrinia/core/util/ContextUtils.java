package com.solrinia.core.util;

import android.util.DisplayMetrics;

import com.solrinia.core.BaseInfoManager;

/**
 * Sizes from the application context's display: the one dp-to-px helper and the screen size.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * getMetrics().density);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    private static DisplayMetrics getMetrics() {
        return BaseInfoManager.getInstance().getContext().getResources().getDisplayMetrics();
    }
}
