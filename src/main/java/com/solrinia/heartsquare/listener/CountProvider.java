package com.solrinia.heartsquare.listener;

/**
 * Supplies an item count on demand, such as for lists.
 */
public interface CountProvider {
    int getCount2();
}
