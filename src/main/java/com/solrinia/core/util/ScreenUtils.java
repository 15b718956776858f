package com.solrinia.core.util;

/**
 * Screen sizes beyond those of ContextUtils.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The longer side of the screen in pixels, the size a full-screen image is loaded at. */
    public static int getScreenMetric() {
        return Math.max(ContextUtils.getScreenWidth(), ContextUtils.getScreenHeight());
    }
}
