package com.solrinia.heartsquare.util;

import java.lang.reflect.Field;

/**
 * Reads and writes the declared field "v" of android.support.v4.a.f by reflection.
 */
public class FragmentReflector {

    public static void setChildFragmentManager(android.support.v4.a.f fragment, android.support.v4.a.i manager) {
        try {
            // Any failure is printed and swallowed, so the call does nothing.
            Field field = android.support.v4.a.f.class.getDeclaredField("v");
            field.setAccessible(true);
            field.set(fragment, manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static android.support.v4.a.i getChildFragmentManager(android.support.v4.a.f fragment) {
        android.support.v4.a.i fragmentManager = null;
        try {
            Field field = android.support.v4.a.f.class.getDeclaredField("v");
            field.setAccessible(true);
            fragmentManager = (android.support.v4.a.i) field.get(fragment);
        } catch (Exception e) {
            // On failure null is returned.
            e.printStackTrace();
        }
        return fragmentManager;
    }
}
