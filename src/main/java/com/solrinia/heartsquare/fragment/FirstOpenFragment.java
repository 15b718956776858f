/*
 * First-launch tutorial: a ViewPager shows the four tutorial images above a dot indicator. Each
 * page selection redraws the indicator and, after a 500 ms delay on a shared handler, run() swaps
 * the bottom controls. On the last page the next button appears and the indicator hides; on any
 * other page the reverse happens. pageState carries which of the two layouts the delayed run()
 * applies. Either button marks the splash as run, finishes the hosting activity and opens login
 * with the register source.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.ImageViewEx;

/**
 * 用户打开应用，首次引导页
 */
public class FirstOpenFragment extends BaseTitleFragment implements OnPageChangeListener, OnClickListener,
        Runnable {

    // 底部指示器
    private LinearLayout indicatorLayout;

    // 首次登录，引导说明
    private ViewPager contentPager;

    // 进入应用
    private TextView nextButton;

    // 跳转注册
    private TextView jumpRegisterButton;

    /**
     * 1 means show the next button and hide the indicator, and 2 means the reverse; run() reads
     * it. It starts at 2, which matches the first page.
     */
    private int pageState = 2;

    private final int[] tutorialImages = {R.drawable.tutorial_0, R.drawable.tutorial_1, R.drawable.tutorial_2,
            R.drawable.tutorial_3};

    public static FirstOpenFragment newInstance() {
        return new FirstOpenFragment();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first_open;
    }

    @Override
    protected String getPageName() {
        return "FirstLoginFragment";
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        nextButton = (TextView) view.findViewById(R.id.first_open_TextView_next);
        jumpRegisterButton = (TextView) view.findViewById(R.id.tv_JumptoRegister);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_indicator);
        contentPager = (ViewPager) view.findViewById(R.id.vp_content);
        contentPager.setAdapter(new FirstOpenPagerAdapter());
        contentPager.setOnPageChangeListener(this);

        // The pager does not fire onPageSelected for its starting page, so the first dot is drawn
        // here.
        updateIndicator(0);

        nextButton.setOnClickListener(this);
        jumpRegisterButton.setOnClickListener(this);
    }

    private void updateIndicator(int index) {
        ViewUtil.showIndicator(getActivity(), index, R.dimen.tab_bottom_line_height2, indicatorLayout,
                tutorialImages.length, R.drawable.indicator_point_oval_grey, R.drawable.indicator_point_grey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_open_TextView_next:
            case R.id.tv_JumptoRegister:
                // Both buttons take the same path: record that the splash has run, close this
                // activity, then launch login.
                UserPrefs.hasRunSplash.set(true);
                getActivity().finish();
                LoginActivity.launch(LoginSource.FROM_REGISTER);
                break;

            default:
                break;
        }

    }

    class FirstOpenPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tutorialImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_tutorial, null);
            ((ImageViewEx) view.findViewById(R.id.ive_avatar)).setImageResource(tutorialImages[position]);
            // The page view itself is the key object returned, so destroyItem removes it directly
            // and isViewFromObject matches by identity.
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private Handler getHandler() {
        return BaseInfoManager.getInstance().getHandler();
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
        // With four images, selecting position 3 sets pageState to 1, while positions 0 to 2 set
        // it to 2.
        if (position == tutorialImages.length - 1) {
            pageState = 1;
            getHandler().postDelayed(this, 500);
        } else {
            // Cancelling the pending run first keeps a callback scheduled for the previous page
            // from firing after this one is queued.
            getHandler().removeCallbacks(this);
            pageState = 2;
            getHandler().postDelayed(this, 500);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed by returning true; the activity finishes only when shouldExit
        // agrees.
        if (DialogUtils.shouldExit()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void run() {
        // Any pageState other than 1 or 2 leaves both views unchanged.
        switch (pageState) {
            case 1:
                ViewUtils.setVisibility(nextButton, View.VISIBLE);
                ViewUtils.setVisibility(indicatorLayout, View.GONE);
                break;
            case 2:
                ViewUtils.setVisibility(nextButton, View.GONE);
                ViewUtils.setVisibility(indicatorLayout, View.VISIBLE);
                break;
        }
    }
}
