/*
 * Developer screen that fabricates Record rows and changes task, coupon and user state on the
 * server for the cached current task. As a DoctorDataSource, loadData pulls the task and its
 * template from the caches, and onLoadComplete fills the FormMissionView grid with one row per
 * template entry and one column per BitUtils channel. The submit and change buttons set
 * isChangeMode and open a TipDialog that is given this fragment as its ResetListener. onReset then
 * either generates records from the grid or opens the status menu. Record generation runs on a
 * background pool and evicts the task's caches on the UI thread afterwards.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.CouponTask;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.BaseDialog;
import com.solrinia.heartsquare.view.FormMissionView;
import com.solrinia.heartsquare.view.SortImagePopup;
import com.solrinia.heartsquare.view.TipDialog;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SimulateDataFragment extends BaseTitleFragment implements View.OnClickListener,
        DoctorDataSource<Integer>, ResetListener {

    private FormMissionView formMissionView;

    /**
     * Read from ValueCaches in loadData. Record generation, status updates and time updates use
     * its id or start time, so they rely on a load having succeeded.
     */
    private Task task;

    private TaskTemplateItems taskTemplate;

    /**
     * Eleven factors, chosen uniformly by random.nextInt(11). A generated record's value is the
     * chosen factor times 18, truncated to int, so values run from 54 (3.0) to 234 (13.0).
     */
    private float[] bloodFactors = new float[]{ 3.0f, 4.1f, 5.2f, 6.3f, 7.4f, 8.5f, 9.6f, 10.7f, 11.8f, 12.9f, 13.0f };
    /**
     * Keys sent by putTaskStatus, matched by index with statusLabels. The three trailing empty
     * entries fill the slots of menu items handled locally, so statusKeys.length - 3, - 2 and - 1
     * (9, 10 and 11) select those actions.
     */
    private String[] statusKeys = new String[]{ "new", "updated", "prepared", "changed", "doing", "delayed", "pending", "delayed_pending", "finished", "", "", ""};
    /**
     * Menu text shown by StatusPopup. It must keep the same length and order as statusKeys, since
     * a selected position indexes both arrays.
     */
    private String[] statusLabels = new String[]{ "new-新的任务", "updated-被医生调整过的任务", "prepared-已选择开始的任务", "changed-患者选择调整后的任务", "doing-进行中的任务", "delayed-延期的任务", "pending-已过期且等待确认完成的任务", "delayed_pending-已过期且等待确认完成的延期任务", "finished-已完成的任务", "修改任务开始和结束时间", "修改优惠券任务的状态", "修改免责为未确认"};
    /**
     * Created on first use and reused, so later calls only swap its content.
     */
    private TipDialog htmlDialog;
    /**
     * Set by whichever button opened the dialog. onReset reads it to choose data generation
     * (false) or the status menu (true).
     */
    private boolean isChangeMode;

    public static SimulateDataFragment newInstance() {
        return new SimulateDataFragment();
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        rootView.findViewById(R.id.tv_change).setOnClickListener(this);
        rootView.findViewById(R.id.tv_submit).setOnClickListener(this);
        formMissionView = (FormMissionView) rootView.findViewById(R.id.formMissionView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simulate_data;
    }

    @Override
    protected String getPageName() {
        return "SimulateDataFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                isChangeMode = false;
                showHtmlDialog(Html.fromHtml("是否创建模拟数据?<br><strong>重要提示：</strong>创建数据后请在设置界面同步数据，或者双击返回键退出app也会触发同步操作。在数据列表界面不会显示本次生成的数据，需要重启app触发。"));
                break;
            case R.id.tv_change:
                isChangeMode = true;
                showHtmlDialog(Html.fromHtml("是否更新任务状态?<br><strong>重要提示：</strong>请按照流程更新任务的状态，否则出现不可抗问题无法解决。每次更新状态请双击退出App或者Kill App"));
                break;
        }
    }

    private void showHtmlDialog(Spanned content) {
        if (htmlDialog == null) {
            htmlDialog = new TipDialog(getActivity(), this, null);
            htmlDialog.setTitle(R.string.mission_blood);
        }
        htmlDialog.setContent(content);
        htmlDialog.show();

    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public IndexedValue<Integer> loadData() {
        // The first value is the index that onLoadComplete checks. It stays HTTP_NO_CONTENT unless
        // both the task and its template are cached, in which case it becomes HTTP_OK.
        IndexedValue<Integer> indexValue = new IndexedValue<Integer>(HttpURLConnection.HTTP_NO_CONTENT, -1);
        task = ValueCaches.getTask().get();
        if (task != null) {
            taskTemplate = EntityCaches.getTaskTemplateItemsCache().get(task.getTaskTemplateId());
            if (taskTemplate != null) {
                // Builds the SparseIntArray that onLoadComplete and createSimulatedData later read
                // through getTaskTemplate().
                taskTemplate.buildTaskTemplate();
                indexValue.update(HttpURLConnection.HTTP_OK, 1);
            }
        }
        return indexValue;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Integer> indexedValue) {

        boolean success = false;
        if (indexedValue.getIndex() != HttpURLConnection.HTTP_OK) {
            ToastUtils.show("您还没有任务，请先去创建任务");
        } else {
            // The grid returned by getCellValue() must have at least one row per template entry
            // and CHANNEL_COUNT columns.
            SparseIntArray taskTemplate = this.taskTemplate.getTaskTemplate();
            int count = taskTemplate.size();

            String[] timeArray = new String[count];
            int[][] cellValue = this.formMissionView.getCellValue();
            for (int i = 0; i < count; i++) {
                int offset = taskTemplate.keyAt(i);
                // The label uses position i rather than the sparse key, so rows are labelled with
                // consecutive days from the start even if the keys skip values. startedAt is
                // divided by 1000 before it is read as milliseconds.
                timeArray[i] = DateUtils2.format4(DateUtils2.addDays(DateUtils2.dateFromMillis(task.getStartedAt() / 1000), i), "MM/dd");

                int templateValue = taskTemplate.get(offset);
                for (int k = 0; k < BitUtils.CHANNEL_COUNT; k++) {
                    int channel = BitUtils.CHANNEL_BITS[k];

                    // Each cell starts as the template's bit for that channel: 1 where the bit is
                    // set, otherwise 0.
                    cellValue[i][k] = BitUtils.getBit(templateValue, channel);
                }
            }
            this.formMissionView.setTimeArray(timeArray);
            this.formMissionView.setCellValue(cellValue);
            success = true;
        }

        return success;
    }

    private void createSimulatedData() {
        // Shown here and dismissed only in the UI-thread callback, after all inserts finish.
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading, false, false);
        // Captured on the UI thread so the worker can post its result back through it.
        final Activity activity = getActivity();
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<Record> records = new ArrayList<Record>();

                SparseIntArray taskTemplate = SimulateDataFragment.this.taskTemplate.getTaskTemplate();
                int[][] cellValue = SimulateDataFragment.this.formMissionView.getCellValue();
                int count = taskTemplate.size();


                Random random = new Random();

                for (int i = 0; i < count; i++) {
                    int offset = taskTemplate.keyAt(i);
                    int templateValue = taskTemplate.get(offset);

                    for (int k = 0; k < BitUtils.CHANNEL_COUNT; k++) {
                        int channel = BitUtils.CHANNEL_BITS[k];
                        int bitValue = BitUtils.getBit(templateValue, channel);
                        int currentValue = cellValue[i][k];

                        // A record is made only where the template bit is 1 and the grid cell
                        // still holds 1. Clearing a cell skips that slot, and a cell set where the
                        // template bit is 0 yields nothing.
                        if (bitValue == 1 && bitValue == currentValue) {
                            // The time is startedAt / 1000 as milliseconds, plus 0 to 11 whole
                            // hours, moved forward i days. For example, nextInt returning 3 adds 3
                            // * 3,600,000 = 10,800,000 ms. The largest offset, 39,600,000, fits in
                            // an int.
                            Date date = DateUtils2.addDays(DateUtils2.dateFromMillis(SimulateDataFragment.this.task.getStartedAt() / 1000 + random.nextInt(12) * 60 * 60 * 1000), i);
                            Logger.d("SimulateDataFragment", date.toString());
                            Record record = new Record(date, (int) (bloodFactors[random.nextInt(11)] * 18), channel);
                            records.add(record);
                        }
                    }
                }

                // All records go through one DAO instance, which is released after the loop.
                RecordDao recordDao = RecordDao.newInstance();
                for (Record record : records) {
                    recordDao.insertRecord(record);
                }
                recordDao.release();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismissLoading();

                        // Drops this task's cached items, entries and stats, and the finished
                        // report, because they were built before the new records existed.
                        EntityCaches.getTaskItemsCache().remove(task.getId());
                        EntityCaches.getTaskEntriesCache().remove(task.getId());
                        EntityCaches.getSimpleTaskStatCache().remove(task.getId());
                        ValueCaches.getFinishedReport().set(null);
                        ToastUtils.show("创建成功");
                    }
                });
            }
        });
    }

    private void showUpdateStatusPopup() {
        final StatusPopup popup = new StatusPopup(getActivity());
        popup.setItems(statusLabels).setOnOptionSelectedListener(new SortImagePopup.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(final int optionIndex, int cancelIndex, Object data) {
                // Positions 9 to 11 open local dialogs or send a local request. Positions 0 to 8
                // send the matching statusKeys entry to the server.
                if (optionIndex == statusKeys.length - 3) {
                    showTimeRangeDialog();
                } else if (optionIndex == statusKeys.length - 2) {
                    showCouponStatusDialog();
                } else if (optionIndex == statusKeys.length - 1) {
                    refreshUserInfo();
                } else {
                    LoadingDialogUtils.showLoading(getActivity(), R.string.loading, false, false);
                    ApiRequests.putTaskStatus(task.getId(), statusKeys[optionIndex]).execute(Task.class, null, new ResultCallback<Task>() {
                        @Override
                        public void onResult(int statusCode, Task task, Object tag) {
                            LoadingDialogUtils.dismissLoading();
                            if (statusCode == 200) {
                                // On a 200 the cached task is cleared, so the old status is no
                                // longer served from ValueCaches. Any other code only dismisses
                                // the loading dialog.
                                ValueCaches.getTask().set(null);
                                ToastUtils.show("更新成功");
                            }
                        }
                    });
                }
            }
        }).show();
    }


    /**
     * Dialog listing option strings, limited in width. Tapping a row reports its position to the
     * listener and then dismisses the dialog.
     */
    public class StatusPopup extends BaseDialog {

        private ListView listView;

        private String[] items;

        private SortImagePopup.OnOptionSelectedListener itemListener;

        public StatusPopup(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.pop_option;
        }

        @Override
        protected void onContentViewCreated(View rootView) {
            super.onContentViewCreated(rootView);
            listView = (ListView) rootView.findViewById(R.id.lv_content);
        }

        @Override
        protected int[] getWindowSize() {
            // 70% of the screen width; the height wraps the list.
            return new int[]{(int) (ContextUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT};
        }

        /**
         * Uses listView, so the content view must already be created when this is called. The
         * adapter reads items live rather than keeping its own copy.
         */
        public StatusPopup setItems(String[] items) {
            this.items = items;

            OptionAdapter adapter = new OptionAdapter(context);
            listView.setAdapter(adapter);
            return this;
        }

        public StatusPopup setOnOptionSelectedListener(SortImagePopup.OnOptionSelectedListener listener) {
            this.itemListener = listener;
            return this;
        }

        private class OptionAdapter extends BaseAdapter {

            private LayoutInflater inflater;

            public OptionAdapter(Context context) {
                inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return getLabel(position);
            }

            public String getLabel(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled. The click listener is reattached on every bind, so a
                    // reused view reports its current position.
                    convertView = inflater.inflate(R.layout.pop_option_item, null);
                }

                final TextView v = (TextView) convertView;
                v.setText(items[position]);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (itemListener != null) {
                            // cancelIndex is always 0 and data is always null;
                            // showUpdateStatusPopup reads only the position.
                            itemListener.onOptionSelected(position, 0, null);
                        }
                        dismiss();
                    }
                });
                return convertView;
            }
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Sends a disclaimer confirmation of false. On a 200 it stores the returned UserInfo (the
        // callback's second argument) as the current user; any other code is ignored.
        ApiRequests.putDisclaimerConfirmation(false).execute(UserInfo.class, null, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(int statusCode, UserInfo tag, Object data) {
                if (statusCode == 200) {
                    UserManager.getInstance().setUser(tag);
                    ToastUtils.show("更新成功");
                }
            }
        });
    }

    public void showTimeRangeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(this.getActivity(), R.layout.layout_update_task_dialog, null);
        // Both inputs are read as yyyyMMddHHmm, converted and sent through putTaskTimes.
        final EditText startTimeInput = (EditText) view.findViewById(R.id.ed_startTime);
        final EditText endTimeInput = (EditText) view.findViewById(R.id.ed_endTime);
        builder.setTitle("请设置任务开始时间和结束时间");
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String startTime = startTimeInput.getText().toString().trim();
                String endTime = endTimeInput.getText().toString().trim();
                Logger.info("SimulateDataFragment", "开始startTime：" + startTime);
                // Both fields are required and must each be exactly 12 characters, parsed as
                // yyyyMMddHHmm.
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                    ToastUtils.show("开始时间和结束时间不能全部为空");
                } else if (!TextUtils.isEmpty(startTime) && startTime.length() != 12) {
                    ToastUtils.show("开始时间长度不对，时间应为12位");
                } else if (!TextUtils.isEmpty(endTime) && endTime.length() != 12) {
                    ToastUtils.show("结束时间长度不对，时间应为12位");
                } else {
                    long startLong = 0;
                    long endLong = 0;
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                    if (!TextUtils.isEmpty(startTime) && startTime.length() == 12) {
                        Date start = null;
                        try {
                            start = format.parse(startTime);
                            // Parsed milliseconds are multiplied by 1000, the reverse of the
                            // divide-by-1000 applied to getStartedAt elsewhere in this class.
                            startLong = start.getTime() * 1000L;
                            Logger.info("SimulateDataFragment", "开始时间：" + startLong);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            ToastUtils.show("时间设置无效");
                            return;
                        }

                    }
                    if (!TextUtils.isEmpty(endTime) && endTime.length() == 12) {
                        Date end = null;
                        try {
                            end = format.parse(endTime);
                            endLong = end.getTime() * 1000L;
                            Logger.info("SimulateDataFragment", "结束时间：" + endLong);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            ToastUtils.show("时间设置无效");
                            return;
                        }
                    }
                    // The raw 12-digit strings are compared as numbers. Year-first, fixed-width
                    // digits sort in the same order as the times they encode, and equal values
                    // pass.
                    if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
                        ToastUtils.show("结束时间必须大于开始时间");
                    } else {
                        ApiRequests.putTaskTimes(task.getId(), "",  startLong, endLong).execute(Task.class, null, new ResultCallback<Task>() {
                            @Override
                            public void onResult(int statusCode, Task tag, Object data) {
                                if (statusCode == 200) {
                                    ValueCaches.getTask().set(null);
                                    // On success the cached task is cleared and an
                                    // action_mission_task_stasus_change event is posted through
                                    // EventBus. On failure the user is told to check the times.
                                    TypedMap data1 = new TypedMap("action_mission_task_stasus_change");
                                    EventBus.getInstance(getActivity()).post(data1);
                                    ToastUtils.show("更新成功");
                                } else {
                                    ToastUtils.show("更新失败，请检查你设置的时间是否有效");
                                }
                            }
                        });
                    }
                }

            }
        });
        // Runs while the dialog is being built, not from a request callback.
        LoadingDialogUtils.dismissLoading();
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 设置优惠券状态
     * doing  正在进行中
     * expired 过期
     * pending 待确认完成
     * finished 完成
     */
    int selectedStatusIndex = 1;
    /**
     * This field and selectedStatusIndex above persist, so the last choice is pre-selected the
     * next time the dialog opens. The starting index 1 matches the initial "expired".
     */
    String couponStatus = "expired";

    public void showCouponStatusDialog() {
        String[] statusArray = new String[]{"正在进行doing", "过期expired", "待确认完成任务pending", "完成finished"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("修改优惠券任务状态");
        builder.setSingleChoiceItems(statusArray, selectedStatusIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedStatusIndex = which;
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cases must follow the order of statusArray. An index outside 0 to 3 leaves
                // couponStatus at its previous value.
                switch (selectedStatusIndex) {
                    case 0:
                        couponStatus = "doing";
                        break;
                    case 1:
                        couponStatus = "expired";
                        break;
                    case 2:
                        couponStatus = "pending";
                        break;
                    case 3:
                        couponStatus = "finished";
                        break;
                    default:
                        break;
                }
                ApiRequests.putCouponTask(true, couponStatus).execute(CouponTask.class, null, new ResultCallback<CouponTask>() {
                    @Override
                    public void onResult(int statusCode, CouponTask tag, Object data) {
                        if (statusCode == 200) {
                            // A 200 counts as success only if the returned coupon status equals
                            // the status that was requested.
                            ToastUtils.show(tag.getStatus().equals(couponStatus) ? "更新成功" : "更新失败");
                        } else {
                            ToastUtils.show("更新失败");
                        }
                    }
                });
            }
        });
        builder.show();

    }

    @Override
    public void onReset() {
        // Entry point from the TipDialog, which holds this fragment as its ResetListener.
        if (isChangeMode) {
            showUpdateStatusPopup();
        } else {
            createSimulatedData();
        }
    }

    @Override
    public void onDestroy() {

        // Recycles the grid's bitmaps before super.onDestroy(). The null check covers a destroy
        // that happens before onInitView ran.
        if (formMissionView != null) {
            formMissionView.recycleBitmaps();
        }

        super.onDestroy();
    }
}
