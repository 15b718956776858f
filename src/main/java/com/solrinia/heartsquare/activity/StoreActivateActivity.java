/*
 * Opens a screen that hosts one of two fragments, picked by an integer "fragment_id" extra, but
 * only after checking the network and the readiness of the DataManager singleton. open() is the
 * entry point and stops at the first failed check: with no network it shows a toast, and if the
 * data is not ready it shows a dialog and registers a listener instead of launching. When both
 * checks pass it starts this activity with fragment id 2. createFragment turns the id into a
 * fragment, and onActivityResult hands the result of request 10089 back to this activity's own
 * caller.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrinia.core.base.BaseContentFragment;
import com.solrinia.core.base.BaseFragment;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.fragment.StoreActivateFragment;
import com.solrinia.heartsquare.fragment.StoreTermsFragment;
import com.solrinia.heartsquare.util.DataManager;
import com.solrinia.heartsquare.util.DialogUtils;

public class StoreActivateActivity extends BaseFragmentActivity {

	private static Intent createIntent(Context context, int fragmentId) {
		return (new Intent(context, StoreActivateActivity.class)).putExtra(
				"fragment_id", fragmentId);
	}

	/**
	 * A requestCode of 0 or less starts the activity without expecting a result, so open(), which
	 * passes 0, never gets a result back through this path.
	 */
	private static void launchActivity(Activity activity, Intent intent, int requestCode) {
		if (requestCode > 0)
			activity.startActivityForResult(intent, requestCode);
		else
			activity.startActivity(intent);
	}

	public static void open(Activity activity) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.show(2131165793);
			return;
		}

		if (!DataManager.getInstance().isReady()) {
			DialogUtils.show(activity, 2131165926);
			// This call returns without launching anything; the listener is the only thing kept
			// after the early return.
			DataManager.getInstance().addReadyListener(new OpenStoreActivateListener(activity));
			return;
		}

		launchActivity(activity, createIntent(activity, 2), 0);

		// Only a HomeActivity caller is told that the screen opened; other activities launch it
		// silently.
		if (activity instanceof HomeActivity) {
			((HomeActivity) activity).onStoreActivateOpened();
		}
	}

	@Override
	protected BaseFragment createFragment(int id) {
		BaseContentFragment fragment = null;
		getIntent().getStringExtra("fragment_data");
		// Any id other than 1 or 2 leaves fragment null, and that null is what gets returned.
		switch (id) {
			case 2:
				fragment = StoreActivateFragment.newInstance();
				break;
			case 1:
				fragment = StoreTermsFragment.newInstance();
				break;
		}
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("StoreActivateActivity", "onActivityResult requestCode: %d, resultCode: %d", requestCode, resultCode);

		// The result of request 10089 is copied into this activity's own result before finishing,
		// so the caller that started this screen receives it unchanged.
		if (requestCode == 10089) {
			setResult(resultCode, data);
			finish();
		}
	}

}
