package com.solrinia.core.ui;

import com.solrinia.core.model.IndexedValue;

/**
 * A fragment that loads its data through a RequestController: onLoadStart on the main thread,
 * loadData in the background, onLoadComplete with its result on the main thread again.
 */
public interface DoctorDataSource<T> {

    /** Shows that a load has begun; nothing by default. */
    default void onLoadStart() {
    }

    /** False when the page starts its first load itself rather than when it is created. */
    default boolean shouldLoadOnCreate() {
        return true;
    }

    IndexedValue<T> loadData();

    boolean onLoadComplete(IndexedValue<T> result);
}
