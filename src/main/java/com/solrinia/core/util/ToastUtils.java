package com.solrinia.core.util;

import android.widget.Toast;

import com.solrinia.core.BaseInfoManager;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        show(BaseInfoManager.getInstance().getContext().getString(resId), duration);
    }

    public static void show(String text, int duration) {
        Toast.makeText(BaseInfoManager.getInstance().getContext(), text, duration).show();
    }
}
