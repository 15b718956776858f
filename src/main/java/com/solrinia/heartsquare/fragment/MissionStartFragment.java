/*
 * Runs the mission start screen, whose start button routes the user to the next step. With a
 * device id it checks the account on a worker thread by reloading the user; without one it opens
 * the meter-track or buy/bind screen, depending on whether the user manager is initialized. Child
 * screens report back through onActivityResult under request codes 170, 173 and 255. Each code is
 * handled after a 200 ms delay and mostly leads back to the account check or the doctor list.
 * loadDoctorList fetches recommended doctors off the UI thread, then on the UI thread shows either
 * a single-doctor or a multi-doctor bind screen.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.entity.YDUser;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;

public class MissionStartFragment extends MissionFragment implements
        View.OnClickListener {

    public static MissionStartFragment newInstance() {
        return new MissionStartFragment();
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        root.findViewById(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_start;
    }

    @Override
    protected String getPageName() {
        return "MissionStartFragment";
    }

    /**
     * The request codes must match the branches in onActivityResult: 173 (meter track) reruns the
     * account check on return, and 170 (buy/bind) is routed by its "action" extra.
     */
    private void launchSignInFlow() {
        if (UserManager.getInstance().isInitialized()) {
            delegate.startFragmentForResult(173, MissionMeterTrackFragment.newInstance(false));
        } else {
            delegate.startFragmentForResult(170, BuyBindFragment.newInstance(false));
        }
    }

    @Override
    public void onClick(View v) {
        // With no device id there is no account to compare, so the sign-in flow opens instead.
        if (UserManager.getInstance().hasDeviceId()) {
            // 检查帐号是否匹配
            checkAccountMatch();
        } else {
            launchSignInFlow();
        }
    }

    /**
     * Shows the loading dialog and moves the user reload onto the short pool, because load() and
     * loadDoctorList both call the server synchronously. On the 200 path the dialog is dismissed
     * by loadDoctorList, and on the failure path by the posted runnable.
     */
    private void checkAccountMatch() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);

        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // The device id is checked again on the worker thread; without one the user reload
                // is skipped and the doctor list loads directly.
                if (!UserManager.getInstance().hasDeviceId()) {
                    loadDoctorList();
                    return;
                }

                final IndexedValue<YDUser> result = ValueCaches.getYdUser().load();
                // On a 200 the doctor list is loaded first, and the analytics event is sent only
                // after loadDoctorList has posted its UI work.
                if (result.getIndex() == 200) {
                    loadDoctorList();
                    AnalyticsHelper.onEvent(getActivity(), "Account_match");
                } else {
                    final Activity activity = getActivity();
                    // Once the fragment is detached there is no activity to post to, so the task
                    // ends here.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingDialogUtils.dismissLoading();
                            final YDUser ydUser = result.getValue();
                            // Only a user body carrying code 30034 opens the bind-doctor screen
                            // under request code 255. Any other failure, including a null body, is
                            // passed to ErrorHelper along with the status index.
                            if (ydUser != null && ydUser.getCode() == 30034) {
                                AnalyticsHelper.onEvent(getActivity(), "Account_Not_match");
                                delegate.startFragmentForResult(255, MissionBindHsDoctorFragment.newInstance());
                            } else {
                                ErrorHelper.showError(result.getIndex(), ydUser);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three results are handled 200 ms later on the BaseInfoManager handler, not inside
        // the callback itself.
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 255) {
                    // A missing status gives -1, which matches neither branch, so nothing happens.
                    // For example, status 2 loads the doctor list only, while status 3 reloads the
                    // user and then loads the list.
                    final int status = data.getIntExtra("status", -1);
                    if (status == 2 ||
                            status == 3) {
                        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
                        TaskExecutors.getShortPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 3) {
                                    // The user reload comes before loadDoctorList on the same
                                    // worker thread, so the reload finishes before the list is
                                    // fetched.
                                    ValueCaches.getYdUser().load();
                                }
                                loadDoctorList();
                            }
                        });
                    }
                } else if (requestCode == 170) {
                    // "action_binded" reruns the account check. "action_buy" switches to the store
                    // tab, but only when the host is a HomeActivity; any other action is ignored.
                    String action = data.getStringExtra("action");
                    if (action.equals("action_binded")) {
                        checkAccountMatch();
                    } else if (action.equals("action_buy") && getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).switchFragment(R.id.fragment_store_home);
                    }
                } else if (requestCode == 173) {
                    checkAccountMatch();
                }
            }
        }, 200);
    }

    private void loadDoctorList() {
        // Requests page 1 with 20 doctors and blocks until the server answers, so this must be
        // called off the UI thread; both callers run it on the short pool. getValue() can be null
        // when the request fails.
        final PageData<YDDoctorProfile> pageData = (PageData<YDDoctorProfile>) ApiRequests.getRecommendedDoctors(20, 1).execute(
                new TypeToken<PageData<YDDoctorProfile>>() {
                }.getType()).getValue();

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogUtils.dismissLoading();
                // With no page the loading dialog is still dismissed, but nothing else is shown.
                if (pageData == null) {
                    return;
                }
                if (!pageData.isEmpty()) {
                    // Exactly one doctor opens the single-doctor bind screen with that profile.
                    // Two or more hand the whole page to the multiple-choice screen, and an empty
                    // page only shows a toast.
                    if (pageData.getSize() == 1) {
                        getMissionHost().showChildFragment(
                                MissionBindDoctorFragment
                                        .newInstance((YDDoctorProfile) pageData
                                                .getItem(0)));
                    } else {
                        MissionBindDoctorMultipleFragment fragment = new MissionBindDoctorMultipleFragment();
                        fragment.setDoctorPage(pageData);
                        getMissionHost().showChildFragment(fragment);
                    }
                } else {
                    ToastUtils.show("没有可供选择的医生");
                }
            }
        });

    }

}
