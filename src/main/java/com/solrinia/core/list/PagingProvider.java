package com.solrinia.core.list;

/**
 * A paged list that may load further pages when its end is reached.
 */
public interface PagingProvider {

    boolean isPagingEnabled();
}
