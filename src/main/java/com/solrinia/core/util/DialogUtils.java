package com.solrinia.core.util;

import android.os.SystemClock;

/**
 * Press timing: a second press within two seconds confirms (exit on back), and clicks closer
 * together than half a second are dropped.
 */
public final class DialogUtils {

    private static final long CONFIRM_INTERVAL = 2000;
    private static final long CLICK_INTERVAL = 500;

    private static long lastPressTime;
    private static long lastClickTime;

    private DialogUtils() {
    }

    /** Forgets earlier presses, so a new screen starts afresh. */
    public static void reset() {
        lastPressTime = 0;
        lastClickTime = 0;
    }

    /** True for the second press within two seconds of the first. */
    public static boolean shouldExit() {
        long now = SystemClock.elapsedRealtime();
        boolean confirmed = lastPressTime != 0 && now - lastPressTime < CONFIRM_INTERVAL;
        lastPressTime = confirmed ? 0 : now;
        return confirmed;
    }

    /** Like shouldExit; the first press shows the message. */
    public static boolean checkDoubleClick(int messageRes) {
        if (shouldExit()) {
            return true;
        }
        ToastUtils.show(messageRes);
        return false;
    }

    /** True when the click is far enough from the last accepted one to be taken. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
