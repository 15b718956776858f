package com.solrinia.core.interfaces;

/**
 * A page that can run as a home tab in record mode.
 */
public interface RecordStateProvider {

    boolean isRecord();
}
