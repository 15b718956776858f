/*
 * Gives callers direct read and write access to a fragment's child fragment manager outside the
 * public API. Each call looks the field up again, and any reflection failure is printed and
 * swallowed.
 */
package com.solrinia.heartsquare.util;

import java.lang.reflect.Field;

/**
 * Reads and writes the declared field "mChildFragmentManager" of android.support.v4.app.Fragment by reflection.
 */
public class FragmentReflector {

    public static void setChildFragmentManager(android.support.v4.app.Fragment fragment, android.support.v4.app.FragmentManager manager) {
        try {
            // The lookup uses Fragment.class rather than fragment.getClass(), because
            // getDeclaredField does not search superclasses and subclasses would not find the
            // field.
            Field field = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(fragment, manager);
        } catch (Exception e) {
            // On failure the fragment's field keeps its previous value and the caller is not told.
            e.printStackTrace();
        }
    }

    public static android.support.v4.app.FragmentManager getChildFragmentManager(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentManager fragmentManager = null;
        try {
            Field field = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            fragmentManager = (android.support.v4.app.FragmentManager) field.get(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This returns null if the lookup or read fails, and also when the field itself holds
        // null.
        return fragmentManager;
    }
}
