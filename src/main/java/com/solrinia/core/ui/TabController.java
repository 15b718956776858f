package com.solrinia.core.ui;

public interface TabController {

    void setTabVisible(boolean visible);
}
