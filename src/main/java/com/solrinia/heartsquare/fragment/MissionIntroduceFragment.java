/*
 * Shows an introduction to a mission task: the doctor card, the start day and the first test
 * point. loadData reads the cached task, doctor profile and store settings, then the task's
 * template items from an entity cache, and reports index 200 only when the template is found.
 * onLoadComplete then binds the card and fills the three text views from those fields. The
 * look-tasks button pushes MissionTaskListFragment2 through the inherited delegate.
 */
package com.solrinia.heartsquare.fragment;

import android.view.View;
import android.widget.TextView;

import java.util.Date;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.view.DoctorProfileHolder;

public class MissionIntroduceFragment extends MissionFragment implements View.OnClickListener, DoctorDataSource<Integer> {

    private TextView timeView;

    private TextView firstTestPointView;

    private TextView testPointView;

    private DoctorProfileHolder missionCard;

    private YDDoctorProfile doctorProfile;

    private Task task;

    private TaskTemplateItems templateItems;

    private StoreSettings storeSettings;

    public static MissionIntroduceFragment newInstance() {
        return new MissionIntroduceFragment();
    }


    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        missionCard = new DoctorProfileHolder(view);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        firstTestPointView = (TextView) view.findViewById(R.id.tv_first_test_point);
        testPointView = (TextView) view.findViewById(R.id.tv_test_point);
        view.findViewById(R.id.tv_look_tasks).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_introduce;
    }

    @Override
    protected String getPageName() {
        return "MissionIntroduceFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_tasks:
                // delegate is inherited from MissionFragment and opens the full task list as a new
                // page.
                delegate.startFragment(MissionTaskListFragment2.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadStart() {
    }

    /**
     * Reports 200 only when the task loaded and its template is cached. Doctor profile and store
     * settings are taken whatever their index, and onLoadComplete reads them unchecked.
     */
    @Override
    public IndexedValue<Integer> loadData() {
        IndexedValue<Integer> iv = new IndexedValue<Integer>(204, -1);
        IndexedValue<Task> tiv = ValueCaches.getTask().load();
        if (tiv.getIndex() == 200) {
            doctorProfile = (YDDoctorProfile) ValueCaches.getDoctorProfile().load().getValue();
            storeSettings = (StoreSettings) ValueCaches.getStoreSettings().load().getValue();
            task = tiv.getValue();
            // Template items are looked up by the task's template id; a cache miss keeps index
            // 204, so onLoadComplete returns false and binds nothing.
            templateItems = (TaskTemplateItems) EntityCaches.getTaskTemplateItemsCache().get(task.getTaskTemplateId());
            if (templateItems != null) {
                // Built here so onLoadComplete can read getTaskTemplate().
                templateItems.buildTaskTemplate();
                iv.update(200, 1);
            }
        }
        return iv;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Integer> iv) {
        if (iv.getIndex() == 200) {
            missionCard.bind(doctorProfile);
            // Both values are divided by 1000 and then used as milliseconds by the DateUtils2
            // calls below.
            long taskTime = task.getStartedAt() / 1000;
            long currentTime = storeSettings.getCurrentMicros() / 1000;

            Date tomorrow = DateUtils2.addDays(DateUtils2.dateFromMillis(currentTime), 1);

            // If the task starts on the calendar day after the current time, the text reads
            // "tomorrow"; otherwise the start date is formatted as month and day.
            boolean tomorrowStart = DateUtils2.isSameDay(tomorrow.getTime(), taskTime);
            timeView.setText(getString(R.string.text_thismission_tomorrowstart, tomorrowStart ? getString(R.string
                    .tomorrow) : DateUtils2.format2(taskTime, "M月d日")));
            // The template entry at 1 is reduced by BitUtils.lowestSetChannel to one channel
            // index, which GlucoseUtils turns into the label shown in both test-point views.
            int lowestOne = BitUtils.lowestSetChannel(templateItems.getTaskTemplate().get(1));
            String hashTag = GlucoseUtils.getHashtagText(lowestOne);

            firstTestPointView.setText(getString(R.string.mission_first_test_point_value, hashTag));
            testPointView.setText(hashTag);
            return true;
        }
        return false;
    }
}
