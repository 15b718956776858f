/*
 * Shows the signed-in user's membership start and end dates above a list of renewal log entries,
 * with a button that opens MemberRenewalFragment. The membership comes from UserManager's cached
 * user when it already holds membership info, and otherwise from refreshUser behind a loading
 * dialog; either way showMembership fills the header. The rows come from createPageTask, which
 * fetches up to 20 entries from the given offset, and bindItemView draws each one against the
 * inherited pageData. showMembership and bindItemView write to the views and the type array that
 * onInitView looks up, so onInitView must run before them.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.list.PagingProvider;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EmptyViewHelper;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.RenewHistory;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;

import java.lang.reflect.Type;

public class MemberHistoryFragment extends PageListFragment<RenewHistory>
        implements View.OnClickListener,PagingProvider{

    private TextView nameView;
    private TextView statusView;
    private TextView beginDateView;
    private TextView endDateView;
    private TextView renewButton;
    private FrameLayout listLayout;
    private String[] memberTypes;

    public static MemberHistoryFragment newInstance() {

        MemberHistoryFragment fragment = new MemberHistoryFragment();

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadUserInfo();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.text_member_history_list,-1);
        setLeftItem(R.drawable.back, null, 0);
    }

    @Override
    protected void onInitView(View v) {

        // Assigned before super.onInitView(v) runs; createFooterHelper hands listLayout to
        // EmptyViewHelper, so it must be set by the time that method is called.
        listLayout = (FrameLayout) v.findViewById(R.id.layout_lv);
        super.onInitView(v);


        nameView = (TextView) v.findViewById(R.id.tv_name);
        statusView = (TextView) v.findViewById(R.id.tv_status);
        beginDateView = (TextView) v.findViewById(R.id.tv_begin_date);
        endDateView = (TextView) v.findViewById(R.id.tv_end_date);
        renewButton = (TextView) v.findViewById(R.id.tv_renew);

        memberTypes = getResources().getStringArray(R.array.hs_member_type);
    }

    /**
     * Skips the request when the cached user carries membership info. Otherwise the callback
     * always dismisses the loading dialog first, then passes the membership, or null when the
     * refreshed user is null, to showMembership.
     */
    private void loadUserInfo() {
        UserInfo info = UserManager.getInstance().getUser();
        if (info != null && info.getMembershipInfo()!= null) {
            showMembership(info.getMembershipInfo());
        } else {
            LoadingDialogUtils.showLoading(getActivity(), R.string.loading);

            UserManager.getInstance().refreshUser(new ResultCallback<UserInfo>() {
                @Override
                public void onResult(int taskIndex, UserInfo result, Object extra) {

                    LoadingDialogUtils.dismissLoading();


                    UserInfo.MemberShipInfo viewData = null;
                    if (result != null) {
                        viewData = result.getMembershipInfo();
                    }
                    showMembership(viewData);

                }
            });
        }
    }

    /**
     * A null argument greys the button and shows R.string.none for both dates, but it does not
     * remove a listener set by an earlier non-null call. sos and eos are divided by 1000 before
     * formatting. eos is in microseconds, as MemberRenewalFragment compares it with
     * currentTimeMillis() * 1000, so 1,500,000,000,000,000 becomes 1,500,000,000,000 milliseconds.
     */
    private void showMembership(UserInfo.MemberShipInfo info) {

        renewButton.setBackgroundResource((info == null) ? R.drawable.bg_button_not_edit : R.drawable.bg_button_selector_red);
        if (info != null) {
            renewButton.setOnClickListener(this);

            String beginDate = DateUtils2.format2(info.getSos()/1000, "yyyy/MM/dd");
            String endDate = DateUtils2.format2(info.getEos()/1000, "yyyy/MM/dd");
            beginDateView.setText(beginDate);
            endDateView.setText(endDate);
        } else {
            beginDateView.setText(R.string.none);
            endDateView.setText(R.string.none);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected String getPageName() {
        return "SettingsMemberFragment";
    }

    @Override
    protected void onPageDataUpdated(PageData<RenewHistory> pageData) {

    }

    /**
     * Requests up to 20 entries starting at offset and keeps the response status as the index.
     * Only on 200 is the "logs" field pulled from the JSON and parsed into PageData; any other
     * status comes back with a null value.
     */
    @Override
    protected IndexedValue<PageData<RenewHistory>> createPageTask(int offset) {

        IndexedValue<String> rsp = ApiRequests.getRenewLog(20, offset).execute((Type) null);

        IndexedValue<PageData<RenewHistory>> taskResult = new IndexedValue<PageData<RenewHistory>>(rsp.getIndex(), null);
        if(rsp.getIndex() == 200) {

            String rspData = JsonUtils.getString(rsp.getValue(), "logs");

            PageData<RenewHistory> result = (PageData<RenewHistory>) JsonUtils.fromJson(rspData, new TypeToken<PageData<RenewHistory>>() {
            }.getType());
            taskResult.update(rsp.getIndex(), result);
        }

        return taskResult;
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {


        int id = v.getId();
        if(id == R.id.tv_renew) {

            AnalyticsHelper.onEvent(getActivity(),"Settings_Renew");
            delegate.startFragment(MemberRenewalFragment.create());


        }



    }

    @Override
    protected EmptyViewHelper createFooterHelper() {
        return new EmptyViewHelper(getActivity(),listLayout,this);
    }

    @Override
    public boolean isAppendEmpty() {
        return true;
    }

    /**
     * Styles the no-history message. setPadding takes pixels, so the top gap is 25 pixels at every
     * screen density. descView is made INVISIBLE, so it keeps its space in the layout.
     */
    @Override
    public void bindViews(TextView mainView, TextView descView) {

        mainView.setText(R.string.settings_renew_no_history);
        mainView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
        mainView.setPadding(0,25,0,0);
        mainView.setTextColor(getResources().getColor(R.color.text_grey3));
        mainView.setGravity(Gravity.CENTER);

        ViewUtils.setVisibility(descView, View.INVISIBLE);
    }

    /**
     * Finds the row's child views once and stores them in the view's tag, so a recycled view
     * reuses its holder without new lookups.
     */
    private HistoryHolder getHolder(View v) {
        HistoryHolder holder = (HistoryHolder) v.getTag();
        if (holder == null) {
            holder = new HistoryHolder();
            holder.durationView = (TextView) v.findViewById(R.id.tv_duration);
            holder.timeView = (TextView) v.findViewById(R.id.tv_time);
            holder.priceView = (TextView) v.findViewById(R.id.tv_price);
            holder.sourceView = (TextView) v.findViewById(R.id.tv_source);
            holder.lineLayout = (FrameLayout) v.findViewById(R.id.line_layout);

            v.setTag(holder);
        }
        return holder;
    }

    /**
     * Duration and price are multiplied by amount, so duration 1, amount 3 and price 10 show a
     * duration of 3 and a price of 30. The source text is memberTypes[level - 1], so level 1 gives
     * the first name.
     */
    @Override
    public void bindItemView(int position, View view, ViewGroup viewGroup, RenewHistory item) {
        HistoryHolder holder = getHolder(view);
        holder.timeView.setText(DateUtils2.format2(item.getCreatedAt() / 1000, "yyyy/MM/dd"));
        holder.durationView.setText(getString(R.string.settings_renew_duration,item.getDuration() * item
                .getAmount()));
        holder.priceView.setText(CommonUtils.formatPrice(item.getPrice() * item.getAmount()));
        holder.sourceView.setText(memberTypes[item.getLevel() - 1]);

        // With 5 entries only position 4 counts as last. Its line layout gets no left padding,
        // while every other row is indented by framePadding.
        boolean isLast = (position == pageData.getSize() - 1);
        int paddingLeft = isLast ? 0 : holder.framePadding;

        holder.lineLayout.setPadding(paddingLeft, 0, 0, 0);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_renew_history;
    }


    /**
     * framePadding is read from resources each time a holder is built, which is once per new row
     * view.
     */
    class HistoryHolder{

        TextView timeView;
        TextView durationView;
        TextView priceView;
        TextView sourceView;
        FrameLayout lineLayout;
        int framePadding = ViewUtil.getDimensionPixelSize(R.dimen.order_frame_double_padding);
    }
}
