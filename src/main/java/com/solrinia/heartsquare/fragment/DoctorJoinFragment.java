/*
 * Links the signed-in user to a chosen doctor, then runs a chain of three asynchronous calls: post
 * the user–doctor link, reload the cached user, then reload the cached task. Each step starts only
 * inside the previous step's success callback. The loading dialog shown at the start is dismissed
 * on every branch that ends the chain. The final branch decides which mission page is pushed.
 */
package com.solrinia.heartsquare.fragment;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.entity.YDUser;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;

import org.apache.http.HttpStatus;

public abstract class DoctorJoinFragment extends MissionFragment {

	protected void joinDoctorGroup(final YDDoctorProfile doctorProfile) {
		AnalyticsHelper.onEvent(getActivity(), "Select_Doctor");
		LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
		// The request links the current user's id with the doctor's user id. Only a 200 code goes
		// on to the cache reloads; any other code ends the chain with an error.
		ApiRequests.postUserDoctor(UserManager.getInstance().getUser().getUserId(), doctorProfile.getUserId()).execute(null, null, new ResultCallback<String>() {

			@Override
			public void onResult(int code, String result, Object requestKey) {
				if (code == HttpStatus.SC_OK) {
					// The doctor code, not the user id, is what gets stored as the last doctor.
					SyncPrefs.lastedYdDoctorId.set(doctorProfile.getDoctorCode());
					ValueCaches.getYdUser().load(new ResultCallback<YDUser>() {
						@Override
						public void onResult(int code, YDUser result, Object requestKey) {
							if (code == HttpStatus.SC_OK) {
								ValueCaches.getTask().load(new ResultCallback<Task>() {
									@Override
									public void onResult(int code, Task task, Object requestKey) {
										// A toast naming the doctor is shown whether or not the
										// task loads. A loaded task opens the first task plan
										// page; any other code opens the begin page.
										LoadingDialogUtils.dismissLoading();
										if (code == HttpStatus.SC_OK) {
											pushFragment(MissionFirstTaskPlanFragment.newInstance());
										} else {
											pushFragment(MissionBeginFragment.newInstance());
										}
										// 显示成功提示
										ViewUtil.showToast(getActivity(), R.drawable.ic_success_join_group,
												getString(R.string.mission_has_join_doctor_group, doctorProfile.getFullName()));
									}
								}, null);
							} else {
								// A failed user reload skips the task reload and sends the user to
								// the buy/bind page.
								LoadingDialogUtils.dismissLoading();
								pushFragment(MissionBuyBindFragment.newInstance());
							}
						}
					}, null);

				} else {
					LoadingDialogUtils.dismissLoading();
					ErrorHelper.showError(code, result);
				}
			}
		});
	}
}
