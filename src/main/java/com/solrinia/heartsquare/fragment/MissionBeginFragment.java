/*
 * Mission start page that shows the bound doctor's profile and one action button. As a
 * DoctorDataSource, it loads the cached task and then sets the page texts to match. If there is no
 * task, the button opens a custom mission page (request 172). If there is a task, it opens the
 * task view page (request 171). Either request then returns to the mission introduce page.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.view.DoctorProfileHolder;

import org.apache.http.HttpStatus;

public class MissionBeginFragment extends MissionFragment implements OnClickListener,
        DoctorDataSource<Task> {

    private TextView recommendedView;
    private TextView recommendTipsView;
    private TextView actionButton;
    private DoctorProfileHolder profileCard;

    /**
     * Set by onLoadComplete. It stays null unless the task load succeeded, and onActionClicked
     * uses that to pick which page to open.
     */
    private Task task;

    public static MissionBeginFragment newInstance() {
        return new MissionBeginFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shouldLoadOnCreate()) {
            showLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_begin;
    }

    @Override
    protected String getPageName() {
        return "MissionBeginFragment";
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);

        profileCard = new DoctorProfileHolder(contentView);
        actionButton = (TextView) contentView.findViewById(R.id.tv_select);
        recommendedView = (TextView)contentView.findViewById(R.id.tv_recommended);
        recommendTipsView = (TextView)contentView.findViewById(R.id.tv_recommend_tips);

        actionButton.setOnClickListener(this);

        // The profile is reloaded each time the view is built. A non-200 result leaves the card
        // unchanged.
        loadDoctorProfile();
    }

    private void loadDoctorProfile() {
        ResultCallback<YDDoctorProfile> resultCallback = new ResultCallback<YDDoctorProfile>() {
            @Override
            public void onResult(int code, YDDoctorProfile doctorProfile,
                    Object requestKey) {
                if (code == HttpStatus.SC_OK) {
                    profileCard.bind(doctorProfile);
                }
            }
        };
        ValueCaches.getDoctorProfile().load(resultCallback, null);
    }

    private void onActionClicked() {
        if (task == null) {
            // Passing true to MissionCustomFragment, together with request code 172, selects the
            // custom mission path.
            delegate.startFragmentForResult(172, MissionCustomFragment.newInstance(true));

        } else {
			delegate.startFragmentForResult(171, MissionViewFragment.newInstance(task));
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a 200 ms delay the introduce page is shown for either request code, whatever the
        // resultCode.
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 172 || requestCode == 171) {
                    switchFragment(MissionIntroduceFragment.newInstance());
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                onActionClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<Task> loadData() {
        // Reads the task from the value cache and returns the status code together with the value.
        return ValueCaches.getTask().load();
    }

    private void showTaskTexts(boolean starting) {
        // true selects the "old" recommendation texts and the start label. false selects the texts
        // for viewing an existing task.
        if (starting) {
            recommendedView.setText(R.string.mission_recommended_old);
            recommendTipsView.setText(R.string.mission_recommended_tips_old);
            actionButton.setText(R.string.mission_start);
        } else {
            recommendedView.setText(R.string.mission_recommended);
            recommendTipsView.setText(R.string.mission_recommended_tips);
            actionButton.setText(R.string.mission_view_task);
        }
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Task> iv) {
        // The return value tells whether the texts were set. It is false only when the load failed
        // with a code other than 130001.
        boolean applied = false;
        task = iv.getValue();
        if (iv.getIndex() != HttpStatus.SC_OK) {
            // A failed load whose task carries code 130001 still shows the start texts, so the
            // user can begin a mission. Any other failure clears the task and leaves the texts as
            // they were.
            if (task != null && task.getCode() == 130001) {
                task = null;
                showTaskTexts(true);
                applied = true;
            } else {
                task = null;
            }
        } else {
            // A task only survives here when the result is 200, and in that case the button opens
            // the view page.
            showTaskTexts(false);
            applied = true;
        }
        return applied;
    }
}
