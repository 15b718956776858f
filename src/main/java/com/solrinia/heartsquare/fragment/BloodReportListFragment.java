/*
 * Shows the user's reports as a paged list split into month sections, with a month bar pinned at
 * the top while scrolling. createPageTask loads one page of 20 reports and passes them to
 * groupReportsByMonth, which turns them into header rows (type 0) and report rows (type 2) that
 * createTypeLayoutMap maps to layouts. lastSectionDate carries the last month across pages so a
 * month split by a page break gets only one header, and page 1 resets it. onScroll reads the same
 * rows to decide when the pinned bar appears and which month it names, and showMonthLabel fills
 * both the pinned bar and the in-list headers.
 */
package com.solrinia.heartsquare.fragment;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.adapter.AdapterListener;
import com.solrinia.heartsquare.adapter.MultiTypeAdapter;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.PinnedTaskData;
import com.solrinia.heartsquare.entity.SimpleReport;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 报告列表，按月分组
 */
public class BloodReportListFragment extends PageListFragment<PinnedTaskData> implements
        AbsListView.OnScrollListener {
    /**
     * Month of the last section produced by the previous page; null before the first page and
     * after a reload of page 1.
     */
    private Date lastSectionDate; // 最新的section时间

    private int sectionHeight; // section的高度
    private View sectionView; // 用于显示顶部的月份
    private TextView sectionNameView;

    public static BloodReportListFragment newInstance() {
        return new BloodReportListFragment();
    }

    @Override
    protected void setupTitleBar() {
        setTitleText(getString(R.string.mission_boold_report), -1);
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    public void onActionItemClick() {
        CustomChatActivity.start(getActivity());
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        sectionView = view.findViewById(R.id.layout_section);
        // Measuring with a zero spec, which is MeasureSpec.UNSPECIFIED, gives the bar's natural
        // height before layout, which the negative top padding then uses to push its content out
        // of view so the bar starts hidden.
        sectionView.measure(0, 0);
        sectionHeight = sectionView.getMeasuredHeight();
        sectionView.setPadding(0, -sectionHeight, 0, 0);

        sectionNameView = (TextView) view.findViewById(R.id.tv_name);
        sectionNameView.setTextColor(getResources().getColor(R.color.text_grey));

        listView.setOnScrollListener(this);
    }

    /**
     * Rows keep the order in which months first appear in the input, and reports keep their input
     * order inside a month; months that are not adjacent in the input still end up under one
     * header. Example: reports from March, March, February give header March, two reports, header
     * February, one report, and lastSectionDate becomes February. If the next page starts with
     * February and then January, it gets no February header, only its reports and then a January
     * header.
     */
    private List<PinnedTaskData> groupReportsByMonth(List<SimpleReport> reports) {
        List<PinnedTaskData> pinnedDatas = new ArrayList<PinnedTaskData>();

        // Maps each month start to its reports, while models keeps the months in first-seen order,
        // which the HashMap alone would not.
        HashMap<Date, List<SimpleReport>> grouped = new HashMap<Date, List<SimpleReport>>();
        List<Date> models = new ArrayList<Date>();

        Calendar calendar = Calendar.getInstance();
        for (SimpleReport report : reports) {
            // 分组按照每个月的1号
            calendar.setTime(DateUtils2.dateFromMillis(report.getCreatedAt() / 1000));
            // Clears everything below the month so that every report in the same month, in the
            // default time zone, yields an equal Date key.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date sectionDate = calendar.getTime();

            // The report's own date is what bindItemView prints and what onScroll and
            // showMonthLabel read when a report row sets the pinned month.
            report.setDate(DateUtils2.dateFromMillis(report.getCreatedAt() / 1000));
            if (!grouped.containsKey(sectionDate)) {
                grouped.put(sectionDate, new ArrayList<SimpleReport>());
                models.add(sectionDate);
            }

            grouped.get(sectionDate).add(report);
        }
        for (Date sectionData : models) {
            List<SimpleReport> modelsForDate = grouped.get(sectionData);

            // Skips the header only when this month continues the last month of the previous page;
            // an empty input adds nothing and leaves lastSectionDate as it was.
            if (!sectionData.equals(lastSectionDate)) {
                // 增加一个section头
                SimpleReport model = new SimpleReport();
                model.setDate(sectionData);

                pinnedDatas.add(new PinnedTaskData(0, model));
            }

            for (SimpleReport report : modelsForDate) {
                pinnedDatas.add(new PinnedTaskData(2, report));
            }
        }

        if (!CommonUtils.isEmpty(models)) {
            lastSectionDate = models.get(models.size() - 1);
        }

        return pinnedDatas;
    }

    @Override
    public BaseAdapter createAdapter(AdapterListener<PinnedTaskData> dataSource, int pageSize) {
        // The adapter chooses each row's layout by the PinnedTaskData type through the map below,
        // so getItemLayoutId has no single layout to give.
        return new MultiTypeAdapter(getActivity(), dataSource, pageData, createTypeLayoutMap());
    }

    /**
     * The keys 0 and 2 must match the types given to rows in groupReportsByMonth and tested in
     * bindItemView and onScroll.
     */
    public SparseIntArray createTypeLayoutMap() {
        SparseIntArray typeLayoutIdMap = new SparseIntArray();
        // section头
        typeLayoutIdMap.put(0, R.layout.adapter_section2);

        // 报告项
        typeLayoutIdMap.put(2, R.layout.view_task_report_item);

        return typeLayoutIdMap;
    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_task_report_list;
    }

    @Override
    protected String getPageName() {
        return "MissionBooldReportListFragment";
    }

    // 设置是否显示固定group view
    boolean stickyVisible = false;
    /**
     * Stops the same header from re-setting the label on every scroll event while it stays at the
     * top.
     */
    boolean checkSection = true; // 是否需要设定section
    /**
     * Adjusted list position of the header that last set the pinned label, or -1 before any has.
     */
    private int lastSectionPosition = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // Nothing to pin until a page has loaded.
        if (pageData == null || pageData.isEmpty()) {
            return;
        }

        int itemPosition;
        // From here on firstVisibleItem holds the adjusted position, so it matches positions in
        // pageData for values above 1. Example: list positions 0, 1 and 2 give data rows 0, 0 and
        // 1 and adjusted positions 0, 1 and 1.
        if (firstVisibleItem > 1) {
            // 第一个位置，以及下拉刷新的位置不需要计算，所以取position减一
            itemPosition = firstVisibleItem - 1;
            firstVisibleItem = itemPosition;
        } else {
            // 显示section头
            itemPosition = 0;
        }

        PinnedTaskData pinnedData = pageData.getItem(itemPosition);

        // List position 0 hides the bar and any adjusted position of 1 shows it; at larger
        // positions the padding is left as it was.
        if (firstVisibleItem == 0) {
            // 如果现实的是section以下的列表，那么section view则隐藏
            sectionView.setPadding(0, -sectionHeight, 0, 0);
        }
        if (firstVisibleItem == 1) {
            // 显示section
            sectionView.setPadding(0, 0, 0, 0);
        }

        // Example: a header at adjusted position 5 reaches the top, so the label shows its month,
        // lastSectionPosition becomes 5 and stickyVisible true. Scrolling back to 4 shows the
        // month of the report row at 4, which is the month before, and clears stickyVisible.
        // Scrolling on to 6 sets checkSection again, so the next header found at the top can take
        // over.
        if (lastSectionPosition - 1 == firstVisibleItem && stickyVisible) {
            // 时间是下一段，借着滑动出来时调整
            showMonthLabel(sectionNameView, pinnedData.getData());

            stickyVisible = false;
        } else {
            if (pinnedData.getType() == 0 && checkSection) {
                // 显示section
                showMonthLabel(sectionNameView, pinnedData.getData());

                lastSectionPosition = firstVisibleItem;

                stickyVisible = true;
                checkSection = false;
            }

            // Once a header has been recorded this stays false while the top row is unchanged and
            // turns true as soon as the top row moves.
            checkSection = lastSectionPosition != firstVisibleItem;
        }
    }

    // 显示区头的时间，如果为当前的月，显示为”当前”
    private void showMonthLabel(final TextView view, final SimpleReport report) {
        // The label is set inside an asynchronous callback, so the text appears only after the
        // store settings load. On code 200 the server's getCurrentMicros value, divided by 1000,
        // replaces the device clock as "now"; on any other code the device clock is used. A month
        // equal to the current month shows the NowMonth string, and any other month shows as year
        // and month.
        ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {

            @Override
            public void onResult(int code, StoreSettings settings, Object extra) {
                long timestamp = System.currentTimeMillis();

                if (code == 200) {
                    timestamp = settings.getCurrentMicros() / 1000;
                }
                Date currentDate = DateUtils2.startOfDay(timestamp);

                view.setText(DateUtils2.isSameMonth(currentDate, report.getDate()) ?
                        getString(R.string.NowMonth) : DateUtils2.format4(report.getDate(), "yyyy年MM月"));
            }
        }, null);
    }

    @Override
    protected IndexedValue<PageData<PinnedTaskData>> createPageTask(int page) {
        // 如果求当前页，则最新时间置为空，以便从当前日期验证
        if (page == 1) {
            lastSectionDate = null;
        }
        PageData<PinnedTaskData> datas = new PageData<PinnedTaskData>();

        // An anonymous TypeToken subclass keeps the generic PageData<SimpleReport> type so the
        // response can be parsed into it.
        TypeToken<PageData<SimpleReport>> token = new TypeToken<PageData<SimpleReport>>() {
        };

        // Runs the request synchronously on the calling thread and returns the status code in the
        // index of the result.
        IndexedValue<PageData<SimpleReport>> iv = ApiRequests.getReports(
                20, page).execute(token.getType());
        // On any other code the returned page is empty but carries that code, so failures still
        // reach the base class's page handling.
        if (iv.getIndex() == 200) {
            PageData<SimpleReport> pd = iv.getValue();
            // The paging counters are copied from the server's report page, while the data list
            // also holds the added header rows.
            datas.setCurPage(pd.getCurPage());
            datas.setCurNum(pd.getCurNum());
            datas.setTotalNum(pd.getTotalNum());

            datas.setData(groupReportsByMonth(pd.getData()));
        }

        return new IndexedValue<PageData<PinnedTaskData>>(iv.getIndex(), datas);
    }

    @Override
    protected void onPageDataUpdated(PageData<PinnedTaskData> pageData) {

    }

    /**
     * Views of one row, cached in the row view's tag so later binds skip findViewById.
     */
    class ReportHolder {
        TextView nameView; // 仅section使用
        View bottomLine;
        TextView dateView;
        TextView percentView;
    }

    @Override
    public void bindViews(TextView hintView, TextView centerTextView) {
        hintView.setText(R.string.mission_empty_report);
        ViewUtils.setDrawable(hintView, R.drawable.ic_empty_message, 48);
        centerTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindItemView(final int position, View view, ViewGroup parent, PinnedTaskData data) {
        boolean isSection = data.getType() == 0;
        final SimpleReport report = data.getData();

        ReportHolder holder = (ReportHolder) view.getTag();
        // The holder's fields are filled by the type of the row on its first bind; a holder made
        // for a header has only nameView, and the other fields stay null.
        if (holder == null) {
            holder = new ReportHolder();
            holder.nameView = ((TextView) view.findViewById(R.id.tv_name));
            if (!isSection) {
                holder.bottomLine = view.findViewById(R.id.bottom_line);
                holder.dateView = (TextView) view.findViewById(R.id.tv_date);
                holder.percentView = (TextView) view.findViewById(R.id.tv_task_percent);
            }
            view.setTag(holder);
        }

        if (isSection) {
            showMonthLabel(holder.nameView, report);

            holder.nameView.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomLine
                    .getLayoutParams();

            // 设定item分割线
            ViewUtils.setVisibility(holder.bottomLine, View.VISIBLE);

            // The last row keeps its separator with a left margin of -1; a row followed by a
            // header hides its separator; any other row shows it with a 16dp left margin.
            if (pageData.getData().size() - 1 == position) {
                // 最后一个元素的分割线
                params.leftMargin = -1;
            } else {
                // 如果下一个为时间段，分割线不显示
                boolean isNextSection = pageData.getItem(position + 1).getType() == 0;
                ViewUtils.setVisibility(holder.bottomLine, isNextSection ? View.GONE : View.VISIBLE);
                if (!isNextSection) {
                    params.leftMargin = ContextUtils.dpToPx(16);
                }
            }

            holder.dateView.setText(DateUtils2.format4(report.getDate(), "MM/dd") + getString(R.string.mission_boold_report));
            // The rate is scaled to a percentage and rounded before formatting; for example 0.876
            // becomes 87.6 before rounding.
            holder.percentView.setText(getString(R.string.mission_boold_rate, BitUtils.roundToInt(report.getRate() * 100)));

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the record screen for the tapped report's id through the host's
                    // fragment delegate.
                    delegate.startFragment(MissionLastedRecordFragment.newInstanceWithId(report.getId()));
                }
            });
        }
    }
}
