package com.solrinia.core.util;

import android.util.Log;

import com.solrinia.core.ApplicationConfig;

/**
 * Log lines for logcat. With arguments the message is a String.format pattern.
 */
public class Logger {

    public static boolean isDebug() {
        return ApplicationConfig.getInstance().isDebug();
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0 || message == null) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            // A pattern that does not fit its arguments is logged as it stands
            StringBuilder builder = new StringBuilder(message);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }
}
