package com.solrinia.core.ui;

import android.view.ViewGroup;

/**
 * A host that lends its content view, e.g. for guide masks laid over the whole screen.
 */
public interface ContainerProvider {

    ViewGroup getContainer();
}
