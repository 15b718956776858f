package com.solrinia.core.ui;

public interface TitleBarProvider {

    TitleBar getTitleBar();
}
