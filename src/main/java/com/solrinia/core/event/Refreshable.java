package com.solrinia.core.event;

public interface Refreshable {

    void refresh();

    boolean isRefreshable();
}
