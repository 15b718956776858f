// Stand-in for the analytics agent the app calls as com.umeng.a.b_2 (an obfuscated name): it takes
// the app's screen and page events and sends nothing anywhere (there is no analytics server here).
// a(Context)/b(Context): screen paused/resumed; a(String)/b(String): page started/ended.
package com.umeng.a;

import android.content.Context;

public class b_2 {

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }
}
