/*
 * Hosts one mission page at a time in a child container, chosen from cached doctor, user, task and
 * report state. loadData checks the cached values in order and reduces them to one status number.
 * onLoadComplete maps that number to a child fragment and shows it through showChildFragment.
 * Title-bar clicks, back presses and OK activity results are forwarded to the current child. Two
 * broadcast actions registered in onCreate trigger reloads, either at once through showLoading()
 * or later through the pendingRefresh flag. The child fragment manager is saved in onDestroyView
 * and restored in onStart through FragmentReflector, so the same manager is kept across view
 * recreation.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.event.Refreshable;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.entity.YDUser;
import com.solrinia.heartsquare.util.FragmentReflector;
import com.solrinia.heartsquare.util.ViewUtil;

public class MissionHomeFragment extends BaseTitleFragment implements EventReceiver, Refreshable, DoctorDataSource<Integer>,
        TabStateProvider {

    private static final String TAG = "MissionHomeFragment";

    /**
     * The child last passed to showChildFragment; it stays null until a load completes with a
     * status other than -1, and every forwarding method falls back to the base class while it is
     * null.
     */
    private MissionFragment childFragment;

    /**
     * Taken lazily on the first showChildFragment call, then held across onDestroyView and
     * restored in onStart.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * Set when an event arrives that cannot reload right away. Consumed in onActivityCreated() when canPop() is
     * true.
     */
    private boolean pendingRefresh;

    /**
     * Assigned by loadData even when the profile load fails; onLoadComplete reads its full name
     * for the doctor-change toast.
     */
    private YDDoctorProfile doctorProfile;

    /**
     * Task from the latest loadData. It may be null or left from an earlier load when the task
     * load did not return 200, and cases 9, 10, 8 and 7 in onLoadComplete dereference it.
     */
    private Task task;

    /**
     * Set once a doctor change is seen. The next onLoadComplete shows the change toast and clears it.
     */
    private boolean doctorChanged;

    public static MissionHomeFragment newInstance() {
        return new MissionHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions must be registered here for onReceive to see them. onDestroy() unregisters before
        // its super call.
        IntentFilter filter = new IntentFilter("mission_record_generated");
        filter.addAction("action_mission_task_stasus_change");
        EventBus.getInstance(getActivity()).register(this, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both conditions must hold. A pending flag set while canPop() is false stays set until a
        // later onActivityCreated finds canPop() true.
        if (canPop()) {
            if (pendingRefresh) {
                // Cleared before showLoading() so the same pending event is not reloaded twice.
                pendingRefresh = false;
                showLoading();
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.mission_blood, -1);
    }

    @Override
    public boolean isTabVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_home;
    }

    @Override
    public void onActionItemClick() {
        if (childFragment != null) {
            childFragment.onActionItemClick();
        }
    }

    @Override
    public boolean onLeftItemClick() {
        // When a child exists, its answer replaces the base behaviour entirely rather than being
        // combined with it.
        return childFragment != null ? childFragment.onLeftItemClick() : super
                .onLeftItemClick();
    }

    @Override
    protected String getPageName() {
        return "MissionHomeFragment";
    }

    public void showChildFragment(MissionFragment child) {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        this.childFragment = child;
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever child is in the container, so only one mission page is shown at
        // a time.
        ft.replace(R.id.fragment_child_content, child);
        ft.commit();
    }

    /**
     * Puts back the manager saved in onDestroyView() before super runs.
     */
    @Override
    public void onStart() {
        if (fragmentManager != null) {
            FragmentReflector.setChildFragmentManager(this,
                    fragmentManager);
        }
        super.onStart();
    }

    /**
     * After super, the child fragment manager is kept and cleared on this fragment through
     * FragmentReflector. onStart() restores it later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentManager = FragmentReflector.getChildFragmentManager(this);
        FragmentReflector.setChildFragmentManager(this, null);
    }

    @Override
    public void refresh() {
    }

    @Override
    public IndexedValue<Integer> loadData() {
        // The initial 204/0 is always overwritten at the end with index 200 and the computed
        // status, so callers see index 200 every time and the status carries the outcome.
        IndexedValue<Integer> iv = new IndexedValue<Integer>(204, 0);

        IndexedValue<YDDoctorProfile> siv = ValueCaches.getDoctorProfile().load();
        doctorProfile = siv.getValue();
        // -1 means no page can be shown for the current state
        int status = -1;
        // The doctor profile is the first gate. If it fails, only error code 30032 leads to a page
        // (status 1, start); any other failure stays -1.
        if (siv.getIndex() == 200) {
            String cachedDoctor = SyncPrefs.lastedYdDoctorId.get();
            // A change is flagged only when a non-empty cached id differs from the loaded doctor
            // code, so an empty cached id is neither compared nor written here.
            if (!TextUtils.isEmpty(cachedDoctor) && !TextUtils.equals(cachedDoctor, doctorProfile
                    .getDoctorCode())) {
                SyncPrefs.lastedYdDoctorId.set(doctorProfile.getDoctorCode());
                doctorChanged = true;
            }

            IndexedValue<YDUser> uiv = ValueCaches.getYdUser().load();
            YDUser user = uiv.getValue();
            // A failed user load with code 30034 gives status 11 (buy/bind page); any other
            // failure stays -1.
            if (uiv.getIndex() == 200) {
                IndexedValue<Task> tiv = ValueCaches.getTask().load();
                task = tiv.getValue();
                if (tiv.getIndex() == 200) {
                    // Task mapping: "new" gives 6 for type "first" and 12 for any other type,
                    // "prepared" gives 9, "finished" depends on the report load, and any other
                    // status gives 10.
                    if ("new".equals(task.getStatus())) {
                        status = "first".equals(task.getTaskType()) ? 6 : 12;
                    } else if ("prepared".equals(task.getStatus())) {
                        status = 9;
                    } else if ("finished".equals(task.getStatus())) {
                        IndexedValue<FullReport> riv = ValueCaches.getFinishedReport().load();
                        FullReport report = riv.getValue();
                        // Example: the task is "finished", the report load fails and the report
                        // carries code 130004, so status 7 leads to the waiting-record or
                        // task-list page; a report loaded with 200 gives 8, and anything else
                        // gives -1.
                        status = riv.getIndex() == 200 ? 8
                                : (report != null && report.getCode() == 130004 ? 7
                                : -1);
                    } else {
                        status = 10;
                    }
                } else {
                    // A failed task load with code 130001 still shows the begin page, status 12.
                    if (task != null && task.getCode() == 130001) {
                        status = 12;
                    }
                }
            } else {
                if (user != null && user.getCode() == 30034) {
                    status = 11;
                }
            }
        } else {
            if (doctorProfile != null && doctorProfile.getCode() == 30032) {
                status = 1;
            }
        }

        iv.update(200, status);
        return iv;
    }

    /**
     * Returns false only for -1. Cases 9, 10, 8 and 7 read the task stored by loadData on
     * this instance.
     */
    @Override
    public boolean onLoadComplete(IndexedValue<Integer> iv) {
        // Returning false only for -1 leaves the current child unchanged.
        int status = iv.getValue();
        Logger.d(TAG, "status -- >" + status);
        if (status != -1) {
            switch (status) {
                case 11:
                    showChildFragment(MissionBuyBindFragment.newInstance());
                    break;
                case 12:
                    showChildFragment(MissionBeginFragment.newInstance());
                    break;
                case 1:
                    showChildFragment(MissionStartFragment.newInstance());
                    break;
                case 6:
                    showChildFragment(MissionFirstTaskPlanFragment.newInstance());
                    break;
                case 9:
                    // For statuses 9, 10 and 7, task.isAuto() selects between a manual page and an
                    // automatic one.
                    if (!task.isAuto()) {
                        showChildFragment(MissionIntroduceFragment.newInstance());
                    } else {
                        showChildFragment(MissionFirstTaskPlanFragment.newInstance());
                    }
                    break;
                case 10:
                    if (!task.isAuto()) {
                        showChildFragment(MissionTaskProgressFragment.newInstance());
                    } else {
                        showChildFragment(MissionTaskListFragment.newInstance());
                    }
                    break;
                case 8:
                    // Status 8 shows the first-report page for type "first" and the latest-record
                    // page for any other type.
                    if (task.getTaskType().equals("first")) {
                        showChildFragment(MissionFirstReportFragment.newInstance());
                    } else {
                        showChildFragment(MissionLastedRecordFragment.newInstance());
                    }
                    break;
                case 7:
                    if (!task.isAuto()) {
                        showChildFragment(MissionWaitingRecordFragment.newInstance());
                    } else {
                        showChildFragment(MissionTaskListFragment.newInstance());
                    }
                    break;

            }
            // The toast appears after the child is shown and names the newly loaded doctor;
            // clearing the flag limits it to one toast per detected change.
            if (doctorChanged) {
                ViewUtil.showToast(getActivity(), Toast.LENGTH_SHORT, getString(R.string.mission_doctor_change_tips, doctorProfile.getFullName()));
                doctorChanged = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult  requestCode ," + requestCode + " resultCode :" + resultCode);
        // Only RESULT_OK results reach the child; any other result stops here after the super
        // call.
        if (resultCode == Activity.RESULT_OK && childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        return childFragment != null ? childFragment.onBackPressed() : super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance(getActivity()).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onReceive(Context context, TypedMap data) {
        String action = data.getName();
        if (action.equals("mission_record_generated")) {
            // The report-reminder preference is set whether or not a reload can run now.
            SyncPrefs.hadRemindDoctorReport.set(true);
            // When isAdded() is false, the reload waits for onActivityCreated() through pendingRefresh.
            if (isAdded()) {
                showLoading();
            } else {
                pendingRefresh = true;
            }

        } else if (action.equals("action_mission_task_stasus_change")) {
            // A task status change never reloads immediately; it only sets the flag, and only when
            // canPop() is true, for onActivityCreated() to consume.
            if (canPop()) {
                pendingRefresh = true;
            }
        }
    }
}
