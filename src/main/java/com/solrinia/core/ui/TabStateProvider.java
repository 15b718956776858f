package com.solrinia.core.ui;

public interface TabStateProvider {

    boolean isTabVisible();
}
