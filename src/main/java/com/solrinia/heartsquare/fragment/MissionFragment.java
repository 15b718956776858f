package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskItems;

/**
 * Base for pages shown inside MissionHomeFragment. host is set only in onActivityCreated, and only
 * when that fragment is the parent; pushFragment relies on it. switchFragment also serves a page
 * that the navigator started (no host): the new page takes its place there.
 */
public abstract class MissionFragment extends BaseTitleFragment {

	protected MissionHomeFragment host;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getParentFragment() != null && getParentFragment() instanceof MissionHomeFragment) {
			host = (MissionHomeFragment) getParentFragment();
			initTitleBar();
			// The view stays hidden unless hasTitleBar returns true.
			if (hasTitleBar()) {
				ViewUtils.setVisibility(getView(), View.VISIBLE);
				applyTitleBarStyle();
				setupTitleBar();
			} else {
				ViewUtils.setVisibility(getView(), View.GONE);
			}
		}
    }

	/**
	 * Loads task items when there is no cached task or no cached items for it.
	 */
	protected void checkTask() {
		if (!(this instanceof DoctorDataSource)) {
			return;
		}
		Task task = ValueCaches.getTask().get();

		if (task != null) {
			TaskItems taskItems = EntityCaches.getTaskItemsCache().get(task.getId());
			if (taskItems == null) {
				showLoading();
			}
		} else {
			showLoading();
		}
	}

	@Override
	protected void setupTitleBar() {
		setTitleResource(R.string.mission_blood, -1);
		setActionItem(0, getString(R.string.contact_service), -1);
		setLeftItem(0, getString(R.string.mission_boold_report), -1);
	}

	@Override
	public boolean onLeftItemClick() {
		delegate.startFragment(BloodReportListFragment.newInstance());
        return true;
    }

	@Override
	public void onActionItemClick() {
		CustomChatActivity.start(getActivity());
	}

	/**
	 * A page that the navigator holds (no parent) is tracked: it sets up the title bar and gets
	 * the pending result; a page of the mission tab is not.
	 */
	@Override
	protected boolean isPageTracked() {
		return getParentFragment() == null;
	}

	protected void pushFragment(MissionFragment fragment) {
		host.showChildFragment(fragment);
	}

	protected void switchFragment(MissionFragment fragment) {
		if (host != null) {
			pushFragment(fragment);
		} else {
			delegate.replaceFragment(fragment);
		}
	}

	protected MissionHomeFragment getMissionHost() {
		return host;
	}
}
