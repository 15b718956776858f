package com.solrinia.core.ui;

/**
 * A fragment that shows a guide over the host's container, step by step, once its page is loaded.
 */
public interface LazyLoadable {

    boolean isLazyLoadEnabled();

    /** Number of guide steps; one by default. */
    default int getLazyLoadLevel() {
        return 1;
    }

    /** Shows guide step {@code index} through {@link LazyLoader#showMask}. */
    void showGuide(LazyLoader lazyLoader, int index);

    void onGuideDismissed();
}
