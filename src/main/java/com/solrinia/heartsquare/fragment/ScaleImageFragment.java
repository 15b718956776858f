/*
 * Shows a swipeable, zoomable photo gallery opened at a given position. The subclass turns the
 * fragment arguments into the item list and binds each item into a PhotoView with its progress
 * bar. The title shows the current page over the total and is updated on each page change. The
 * arguments are read in onCreate, so they must be set before the fragment is created. The pager is
 * wired in onActivityCreated, after onInitView has found it.
 */
package com.solrinia.heartsquare.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ScreenUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.MyViewPager;
import com.solrinia.heartsquare.view.PhotoView;

import java.util.List;

public abstract class ScaleImageFragment<T> extends BaseTitleFragment implements ViewPager.OnPageChangeListener {
    /**
     * Read once, when the fragment object is constructed.
     */
    protected int screenMetric = ScreenUtils.getScreenMetric();
    private ScaleImageFragment<T>.PhotoPagerAdapter adapter;
    private List<T> items;
    private int currentPosition;
    private MyViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        items = parseItems(args);

        // Bundle.getInt returns 0 when the key is absent, so the gallery then opens on the first
        // item.
        currentPosition = args.getInt("extra_position");

    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);

        pager = (MyViewPager) rootView.findViewById(R.id.vp_scale_image);
        pager.setPageMargin((int)getResources().getDimension(R.dimen.page_margin_small));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guarded so the pager is set up only on the first call; the start page is set before the
        // listener is attached, and currentPosition already holds it for the title.
        if (adapter == null) {
            adapter = new PhotoPagerAdapter();

            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPosition);
            pager.setOnPageChangeListener(this);
        }

    }

    @Override
    protected void setupTitleBar() {
        updatePageIndicator();
        setLeftItem(R.drawable.back, "", 0);
        setTitleBackground(getResources().getColor(R.color.crop__selector_focused));
    }

    private void updatePageIndicator() {
        // Addition runs left to right, so position 0 of 5 gives 0+1=1 and then the text 1/5.
        setTitleText(currentPosition + 1 + "/" + items.size(), Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scale_image;
    }

    /**
     * Subclasses may supply another page layout, which must contain iv_avater and pb_progress.
     */
    protected int getAvatarLayoutId() {
        return R.layout.view_avater_zoom;
    }

    public abstract List<T> parseItems(Bundle args);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updatePageIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class PhotoPagerAdapter extends android.support.v4.view.PagerAdapter {
        private LayoutInflater inflater = LayoutInflater.from(ScaleImageFragment.this.getActivity());

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only View objects are removed; any exception while removing is printed and otherwise
            // ignored.
            try {
                if (object instanceof View) {
                    container.removeView((View) object);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final T item = items.get(position);

            View avatarLayout = (View)inflater.inflate(getAvatarLayoutId(), null);

            PhotoView iv = (PhotoView) avatarLayout.findViewById(R.id.iv_avater);
            final ProgressBar progressBar = (ProgressBar) avatarLayout.findViewById(R.id.pb_progress);
            iv.setProgress(progressBar);

            bindPhoto(item, iv, progressBar);

            // Each new page is added at index 0 of the container.
            container.addView(avatarLayout, 0);
            return avatarLayout;
        }
    }

    public abstract void bindPhoto(T t, PhotoView iv, ProgressBar pb);
}
