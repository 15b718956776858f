/*
 * Edits the current user's health profile through a ProfileFormBinder bound to the root view. The
 * form works on the profile returned by cloneProfile of the stored one. On submit it is validated,
 * compared with a fresh loadProfile(), and uploaded only when different, and on success the
 * server's user is stored.
 */
package com.solrinia.heartsquare.fragment;

import android.view.View;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.HealthProfile;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.profile.ProfileFormBinder;
import com.solrinia.heartsquare.util.UserManager;

import java.net.HttpURLConnection;

public class UserHealthFragment extends BaseTitleFragment implements
		ResultCallback<UserInfo> {

	protected ProfileFormBinder profileForm;
	protected HealthProfile profile;

	public static UserHealthFragment newInstance() {
		return new UserHealthFragment();
	}

	@Override
	protected void onInitView(View rootView) {
		super.onInitView(rootView);
		// Expects UserManager to hold a user; if the clone is null, an empty profile is used
		// instead.
		profile = loadProfile().cloneProfile();
		if (profile == null) {
			profile = new HealthProfile();
		}

		profileForm = new ProfileFormBinder();
		profileForm.bind(rootView, profile);
	}

	protected HealthProfile loadProfile() {
		return UserManager.getInstance().getUser().toHealthProfile();
	}

	protected void validateAndSubmit() {
		// The form is released before validation, and an invalid form leaves the page open without
		// sending a request.
		profileForm.onRelease();
		if (profileForm.isValid()) {
			// An unchanged profile closes the page without a request.
			if (loadProfile().isSameAs(profile)) {
				getActivity().onBackPressed();
			} else {
				uploadProfile();
			}
		}
	}

	protected void uploadProfile() {
		ApiRequests.putHealthProfile(profile).execute(
				UserInfo.class, null, this);
	}

	@Override
	protected void setupTitleBar() {
		setTitleResource(R.string.user_health, -1);
		setLeftItem(R.drawable.back, "", -1);
		setActionItem(0, getString(R.string.submit), -1);
	}

	@Override
	public void onActionItemClick() {
		// Without a gender and birthday, the action closes the page rather than submitting.
		if (profile != null && profile.hasGenderAndBirthday()) {
			validateAndSubmit();
		} else {
			getActivity().onBackPressed();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Once the form exists, its handleBack decides the back result instead of the base class.
		return profileForm != null ? profileForm.handleBack() : super
				.onBackPressed();
	}

	@Override
	protected String getPageName() {
		return "UserHealthTableFragment";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_health_table;
	}

	@Override
	public void onResult(int requestId, UserInfo result, Object tag) {
		// Success needs HTTP_OK and a body, and the returned user replaces the stored one before
		// the page closes. Otherwise a toast is shown and the page stays.
		if (requestId == HttpURLConnection.HTTP_OK && result != null) {
			UserManager.getInstance().setUser(result);
			getActivity().onBackPressed();
		} else {
			ToastUtils.show(R.string.save_fail);
		}
	}
}
