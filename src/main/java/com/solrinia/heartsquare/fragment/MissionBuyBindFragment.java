/*
 * Shows a screen that either opens the installed doctor app package or sends the user to a
 * download page, and on each resume checks whether a doctor account is bound so the mission flow
 * can move on. The button label is worked out again at view setup, activity creation and resume
 * from the installed-package check, and a click repeats that check before it chooses between the
 * launch intent and the browser. When the bound-account lookup succeeds, the task cache is loaded
 * and the fragment replaces itself with the first-task-plan screen if a task exists, or the
 * mission-begin screen if not.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.PackageUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.YDUser;

/**
 * Asks the user to install or open the doctor app. Each onResume() also checks for a bound doctor account
 * so the flow can move on.
 */
public class MissionBuyBindFragment extends MissionFragment implements OnClickListener {

    private TextView downloadButton;

    private boolean isForTaskComplete;

    private boolean isDoctorAppInstalled;

    /**
     * Same as newInstance(false).
     */
    public static MissionBuyBindFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Puts the flag in the arguments Bundle so that onCreate() can read it back, including after
     * the system recreates the fragment.
     */
    public static MissionBuyBindFragment newInstance(boolean forTaskComplete) {
        MissionBuyBindFragment fragment = new MissionBuyBindFragment();
        Bundle args = new Bundle();
        args.putBoolean("for_task_complete", forTaskComplete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.mission_blood, -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForTaskComplete = getArguments().getBoolean("for_task_complete");
        // This flag only sets the first label. onActivityCreated() and onResume() check again instead of reusing it, so
        // the label follows installs or removals made later.
        isDoctorAppInstalled = PackageUtils.isPackageInstalled(getActivity(), "com.solrinia.hsdoctor");
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        downloadButton = (TextView) v.findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(this);
        // Relies on isDoctorAppInstalled having been set in onCreate().
        downloadButton.setText(isDoctorAppInstalled ? R.string.text_open : R.string.mission_download);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        downloadButton.setText(PackageUtils.isPackageInstalled(getActivity(), "com.solrinia.hsdoctor") ? R.string.text_open
                : R.string.mission_download);
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadButton.setText(PackageUtils.isPackageInstalled(getActivity(), "com.solrinia.hsdoctor") ? R.string.text_open
                : R.string.mission_download);
        // Runs on every resume, so coming back from the doctor app after binding checks the
        // account again.
        loadDoctorBinding();
    }

    private void loadDoctorBinding() {
        // Clears the cached user first so that the load below is not answered by a value cached
        // earlier.
        ValueCaches.getYdUser().set(null);
        ValueCaches.getYdUser().load(new ResultCallback<YDUser>() {

            @Override
            public void onResult(int index, YDUser value, Object data) {
                // Index 200 means a bound account was found. Any other result leaves the user on
                // this screen and shows no message.
                if (index == 200) {
                    Logger.info("MissionBuyBindFragment", "已经注册你的过医生账号");
                    ValueCaches.getTask().load(new ResultCallback<Task>() {

                        @Override
                        public void onResult(int index, Task value, Object data) {
                            // A loaded task means a plan already exists, so the user goes to its
                            // plan screen. Otherwise the flow starts again at the begin screen.
                            if (index == 200) {
                                switchFragment(MissionFirstTaskPlanFragment.newInstance());
                            } else {
                                switchFragment(MissionBeginFragment.newInstance());
                            }
                        }
                    }, null);
                }
            }
        }, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_download_doctor;
    }
    @Override
    protected String getPageName() {
        return "MissionBuyBindFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_download:
            // 如果已经下载了医生端的APP,直接启用
            if (PackageUtils.isPackageInstalled(getActivity(), "com.solrinia.hsdoctor")) {
                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.solrinia.hsdoctor"));
            } else {
                // Not installed: opens a store web page for the package in whichever app handles
                // ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname="
                        + "com.solrinia.hsdoctor"));
                getActivity().startActivity(intent);
            }

            break;
        default:
            break;
        }
    }
}
