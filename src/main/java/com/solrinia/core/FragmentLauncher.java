package com.solrinia.core;

import com.solrinia.core.fragment.BaseFragment;

/**
 * Opens a fragment on behalf of a view that has no navigator of its own.
 */
public interface FragmentLauncher {

    void launch(BaseFragment fragment);
}
