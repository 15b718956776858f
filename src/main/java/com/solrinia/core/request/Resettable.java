package com.solrinia.core.request;

/**
 * Something that can be brought back to its empty state.
 */
public interface Resettable {

    void reset();
}
