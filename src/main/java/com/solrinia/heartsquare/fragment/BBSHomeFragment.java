/*
 * Hosts a tabbed forum home where each child of the indicator layout is one tab and one ViewPager
 * page, and TabPagerAdapter builds each page as a BBSHomeListFragment for its position. Tapping a
 * tab moves the pager, and every page change comes back through onPageSelected to restyle the
 * tabs. As a DoctorDataSource it loads forum statistics when created and shows the returned count
 * on the notification badge. The two title areas open the notification list and the posting flow,
 * and posting first makes sure a user with a full name is present. The child fragment manager is
 * detached in onDestroyView and reattached in onStart.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.BBSStat;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.FragmentReflector;
import com.solrinia.heartsquare.util.UserManager;

import java.net.HttpURLConnection;

public class BBSHomeFragment extends BaseTitleFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener,
		DoctorDataSource<BBSStat> {

	public static BaseFragment newInstance() {
		return new BBSHomeFragment();
	}

	private View leftTitleView;
	private View rightTitleView;

	private TextView notificationCountView;


	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;
	
	private LinearLayout indicatorLayout;

	/**
	 * Holds the child fragment manager taken off in onDestroyView so that onStart can reattach it
	 * when the view is rebuilt; it is null until the first view has been destroyed.
	 */
	private android.support.v4.app.FragmentManager savedChildState;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading();
	}

	/**
	 * The selected tab gets the nav colour and a background chosen by position: the first tab uses
	 * the left drawable, the last the right one, and any other the center one. For example, with 3
	 * tabs and index 2 the right drawable is used. With a single tab, index 0 matches the first
	 * check, so it gets the left drawable. Every unselected tab becomes transparent with white
	 * text.
	 */
	private void highlightTab(int index) {
		int cnt = indicatorLayout.getChildCount();
		for (int i = 0; i < cnt; ++i) {
			TextView tabView = (TextView) indicatorLayout.getChildAt(i);
			if (i == index) {
				tabView.setTextColor(getResources().getColor(R.color.nav_bg));
				if (i == 0) {
					tabView.setBackgroundResource(R.drawable.bg_bbs_title_left);
				} else if (i == cnt - 1) {
					tabView.setBackgroundResource(R.drawable.bg_bbs_title_right);
				} else {
					tabView.setBackgroundResource(R.drawable.bg_bbs_title_center);
				}
			} else {
				tabView.setBackgroundResource(R.color.transparent);
				tabView.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	private OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the tab's position, set in onInitView, and the cast to Integer relies
			// on that.
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				int position = (Integer) t.getTag();
				pager.setCurrentItem(position);
			}
		}
	};

	/**
	 * Checks isAdded because the load result can arrive after the fragment has left its activity.
	 */
	private void updateNotificationBadge(int number) {
		if(isAdded()) {
			String txt;
			// Counts up to 99 are shown as digits, while 100 or more (e.g. 150) show "..". Zero or
			// a negative count hides the badge.
			if(number < 100) {
				txt = "" + number;
			} else {
				txt = "..";
			}
			
			notificationCountView.setText(txt);
			int visibility;
			if (number > 0) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			
			ViewUtils.setVisibility(notificationCountView, visibility);
		}
	}

	private void onPublishClicked() {
		// With no cached user, it fetches one, stores it on HTTP_OK and calls this method again so
		// the nickname check runs; any other result does nothing.
		UserInfo user = UserManager.getInstance().getUser();
		if (user == null) {
			ApiRequests.getUser(null).execute(
					UserInfo.class, null, new ResultCallback<UserInfo>() {

						@Override
						public void onResult(int resultCode, UserInfo result,
								Object tag) {
							if (resultCode == HttpURLConnection.HTTP_OK) {
								UserManager.getInstance().setUser(result);
								onPublishClicked();
							}
						}
					});
		} else {
			// Posting needs a full name, so an empty one sends the user to the name editor
			// instead.
			if (TextUtils.isEmpty(user.getFullName())) {
				ToastUtils.show(R.string.please_fill_out_the_nickname);
				MoreSelectActivity.startDetail(getActivity(), EditTextSettingsFragment.NAME_LABEL);
			} else {
				delegate.startFragment(BBSPostFragment.newInstance());
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bbs_home;
	}

	@Override
	protected String getPageName() {
		return "BBSHomeFragment";
	}

	@Override
	protected void onInitView(View root) {
		super.onInitView(root);
		pager = (ViewPager) root.findViewById(R.id.pager);

		indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_indicator);

		leftTitleView = root.findViewById(R.id.rl_title_left);
		rightTitleView = root.findViewById(R.id.rl_title_right);
		notificationCountView = (TextView) root
				.findViewById(R.id.tv_num_of_notification);

		// Each tab gets its index as a tag before the shared listener is attached, which lets
		// tabClickListener map a tap to a page.
		int cnt = indicatorLayout.getChildCount();
		for (int i = 0; i < cnt; ++i) {
			View child = indicatorLayout.getChildAt(i);
			child.setTag(i);
			child.setOnClickListener(tabClickListener);
		}

		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);

		// The listener is attached after setCurrentItem(0), so highlightTab does not run for that
		// first page.
		pager.setOnPageChangeListener(this);

		leftTitleView.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		highlightTab(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			delegate.startFragment(BBSNotificationFragment.newInstance());
			break;
		case R.id.rl_title_right:
			onPublishClicked();
			break;
		}
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public boolean shouldLoadOnCreate() {
		return true;
	}

	@Override
	public IndexedValue<BBSStat> loadData() {
		return ApiRequests.getForumStat().execute(BBSStat.class);
	}

	@Override
	public boolean onLoadComplete(IndexedValue<BBSStat> value) {
		// The index carries the HTTP status; only HTTP_OK updates the badge and reports success.
		if (value.getIndex() == HttpURLConnection.HTTP_OK) {
			updateNotificationBadge(value.getValue().getNums());

			return true;
		}
		return false;
	}

	class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int arg0) {
			return BBSHomeListFragment.newInstance(arg0);
		}

		@Override
		public int getCount() {
			// The page count follows the number of tabs in the indicator layout, so adding a tab
			// to the layout adds a page.
			return indicatorLayout.getChildCount();
		}
	}

	@Override
	public void onStart() {
		// Reattaches the saved manager before super.onStart so that the base start work sees it.
		if (savedChildState != null) {
			FragmentReflector.setChildFragmentManager(this, savedChildState);
		}

		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the current child fragment manager and then clears it on the fragment, so onStart
		// can put the same one back.
		savedChildState = FragmentReflector.getChildFragmentManager(this);
		FragmentReflector.setChildFragmentManager(this, null);
	}
}
