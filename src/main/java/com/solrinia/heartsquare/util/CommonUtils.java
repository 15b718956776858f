package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrinia.core.BaseInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Locale;

public class CommonUtils {

    private static final String UNION_PAY_PACKAGE = "com.unionpay";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean anyEmpty(String... texts) {
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyNotEmpty(String... texts) {
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    public static String getString(int resId) {
        return BaseInfoManager.getInstance().getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return BaseInfoManager.getInstance().getContext().getString(resId, args);
    }

    /**
     * A currency sign followed by the amount with two decimals, without spaces: "¥12.50".
     */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "¥%.2f", price);
    }

    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * One decimal, so the text always holds a point: 8 gives "8.0".
     */
    public static String formatDiscount(float discount) {
        return String.format(Locale.US, "%.1f", discount);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkNotMainThread() {
        if (isOnMainThread()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }

    /**
     * Width in pixels of the text at the text size of the given dimension.
     */
    public static float measureTextWidth(int dimenRes, String text) {
        Paint paint = new Paint();
        Resources resources = BaseInfoManager.getInstance().getContext().getResources();
        paint.setTextSize(resources.getDimension(dimenRes));
        return paint.measureText(text == null ? "" : text);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape() {
        return BaseInfoManager.getInstance().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getColor(int colorRes) {
        return BaseInfoManager.getInstance().getContext().getResources().getColor(colorRes);
    }

    /**
     * Null when the resource is a plain colour rather than a colour state list.
     */
    public static ColorStateList getColorStateList(int colorRes) {
        try {
            return BaseInfoManager.getInstance().getContext().getResources().getColorStateList(colorRes);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion() {
        Context context = BaseInfoManager.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String encodePath(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String ensureHttp(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    public static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static boolean isUnionPayInstalled() {
        try {
            BaseInfoManager.getInstance().getContext().getPackageManager().getPackageInfo(UNION_PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True, and so refused as a password, when the text is only letters or only digits.
     */
    public static boolean isAlphaOrDigits(String password) {
        return password.matches("[A-Za-z]+") || password.matches("[0-9]+");
    }
}
