/*
 * Hosts a tab strip over a ViewPager whose pages are fragments built by subclasses. onInitView
 * reads the tab titles from the subclass's string array, sizes the pager from that count and
 * selects getInitialTab on both widgets. After that, a tab click moves the pager and a page change
 * highlights the tab, so the two stay in step. Each page fragment the adapter creates is stored by
 * position in fragmentCache, which getCurrentFragment reads so that a back press reaches the
 * visible page first.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.View;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.TabLayout;
import com.solrinia.heartsquare.view.TabLayout.TabClickListener;

/**
 * 基于TabLayout的Fragment基类。包括：
 * <ul>
 * <li>Fragment的创建</li>
 * <li>Tab的管理和切换</li>
 * </ul>
 */
public abstract class BaseTabFragment extends BaseTitleFragment implements OnPageChangeListener, TabClickListener {

    // 标签管理和切换
    protected TabLayout tabLayout;

    private TabPagerAdapter adapter;

    private ViewPager pager;

    /**
     * Filled lazily by the adapter's getItem, so a position has an entry only after the pager has
     * asked for it, and lookups can return null.
     */
    protected SparseArray<BaseFragment> fragmentCache;

    /**
     * Set from the title array length and returned as the adapter's page count, so pages and tabs
     * match in number.
     */
    private int tabCount;

    private boolean backPressed;

    protected int getInitialTab() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_base_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // 初始化标签管理和切换组件
        tabLayout = (TabLayout) view.findViewById(R.id.tl_tabs);
        String[] tabs = getResources().getStringArray(getTabArrayRes());
        tabLayout.setTabs(tabs);
        // Assigned before the adapter is attached, because the adapter's getCount returns this
        // value.
        tabCount = tabs.length;
        pager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new TabPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        int tab = getInitialTab();
        pager.setCurrentItem(tab);
        tabLayout.setItemSelected(tab);
        tabLayout.setOnTabClickListener(this);
        // Registered after the initial selection, which is why the tab is highlighted directly
        // just above instead of through onPageSelected.
        pager.setOnPageChangeListener(this);
    }

    protected BaseFragment getCurrentFragment() {
        return getFragment(pager.getCurrentItem());
    }

    protected BaseFragment getFragment(int index) {
        return fragmentCache == null ? null : fragmentCache.get(index);
    }

    @Override
    public void onTabClick(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setItemSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onBackPressed() {
        this.backPressed = true;
        BaseFragment fragment = getCurrentFragment();
        // Delegates to the visible page once the pager has built it; otherwise it falls back to
        // the title fragment's default handling.
        return fragment != null ? fragment.onBackPressed() : super.onBackPressed();
    }

    protected abstract int getTabArrayRes();

    protected abstract BaseFragment createFragment(int position);

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position, so a fragment the manager restores is not put into the cache.
            BaseFragment fragment = createFragment(position);
            if (fragmentCache == null) {
                fragmentCache = new SparseArray<BaseFragment>();
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
