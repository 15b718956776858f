// Stand-in for the analytics agent the app calls as com.umeng.a.b_2 (an obfuscated name): it
// keeps, in memory, which screen is resumed and which pages are open; nothing is sent anywhere.
// a(Context)/b(Context): screen paused/resumed; a(String)/b(String): page started/ended.
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static String resumed;
    private static final List<String> openPages = new ArrayList<String>();

    public static synchronized void b(Context context) {
        resumed = context.getClass().getName();
    }

    public static synchronized void a(Context context) {
        if (context.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }

    public static synchronized void a(String page) {
        openPages.add(page);
    }

    public static synchronized void b(String page) {
        openPages.remove(page);
    }

    public static synchronized String getResumed() {
        return resumed;
    }

    public static synchronized List<String> getOpenPages() {
        return new ArrayList<String>(openPages);
    }
}
