package com.solrinia.heartsquare.listener;

/**
 * Supplies the height of the header above a list on demand.
 */
public interface CountProvider {
    int getHeaderHeight();
}
