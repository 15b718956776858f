package com.solrinia.core.ui;

import android.graphics.Path;
import android.widget.LinearLayout;

public interface LazyLoader {

    void start();

    void loadPage(int index);

    void cancel();

    /** Dims the container except inside the path and lays maskView over it until tapped. */
    void showMask(LinearLayout maskView, Path path);

    int getContentHeight();
}
