/*
 * Shows one fragment chosen by the integer "fragment_id" extra of the launching intent, which each
 * subclass maps to a fragment in createFragment.
 */
package com.solrinia.heartsquare.activity;

import android.os.Bundle;

import com.solrinia.core.fragment.BaseFragment;

public abstract class FragmentContainerActivity extends TitleBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFragmentFromIntent();
    }

    protected abstract BaseFragment createFragment(int fragmentId);

    private void loadFragmentFromIntent() {
        // An intent without the extra yields -1. Subclasses then return null for it, so no
        // fragment is started and the container stays empty.
        int fragmentId = getIntent().getIntExtra("fragment_id", -1);

        BaseFragment fragment = createFragment(fragmentId);
        if(fragment != null) {
            delegate.startFragment(fragment);
        }

    }

}
