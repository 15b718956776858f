/*
 * Lists membership plans, lets the user pick one, and leads from the renew button to a
 * confirmation dialog and then to RenewalOrderConfirmFragment. loadData fetches the plans and, on
 * status 200, their products into productMap; refreshList picks the default plan; bindItemView
 * draws rows from productMap and routes taps through selectRenewal. setupTitleBar,
 * refreshMembershipStatus and showRenewalPrompt set the header texts and memberState (1 open, 2
 * upgrade, 3 renew), and showPayDialog reads that state to compute the end date it shows. A
 * renewal-complete broadcast only sets a flag, which onActivityCreated consumes.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.Renewal;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.OpenRenewMemberTipDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MemberRenewalFragment extends ListFragment<Renewal> implements View.OnClickListener, EventReceiver {

    /**
     * Product for each plan, keyed by product id. loadData replaces it on each status-200 load,
     * and bindItemView and showPayDialog read it.
     */
    private Map<String, Product> productMap;

    /**
     * Product id from the "id" argument. When it is not empty, refreshList prefers the plan with
     * this product id if that plan's status is 1.
     */
    private String selectedId;
    /**
     * create() and createWithId() pass 1; the value is only forwarded to
     * RenewalOrderConfirmFragment.
     */
    private int renewalFrom;           // 标识从哪个页面过来

    /**
     * Plan whose checkbox is set. refreshList and selectRenewal write it; the dialog reads it when
     * it is filled and again when its confirm button is pressed.
     */
    private Renewal selectedRenewal;
    /**
     * Set by onReceive and cleared by onActivityCreated once it acts on it.
     */
    private boolean renewalCompleted;

    /**
     * 1 means open, 2 upgrade and 3 renew. Only showPayDialog reads it, and there 2 selects the
     * upgrade end-date rule.
     */
    private int memberState;           //会员状态

    private String[] memberTips;
    private TextView renewButton;
    /**
     * Created on the first tap of the renew button and reused afterwards.
     */
    private OpenRenewMemberTipDialog payDialog;
    /**
     * Assigned once in onCreate and not reassigned elsewhere in this class; null means the user
     * has no membership.
     */
    private UserInfo.MemberShipInfo memberInfo;

    private TextView tipView;

    // 套餐样式
    private int[] planBackgrounds = new int[]{
            R.drawable.bg_button_silver,
            R.drawable.bg_button_gold,
            R.drawable.bg_button_platina,
            R.drawable.bg_button_diamond
    };
    // 套餐图标
    private int[] planIcons = new int[]{
            R.drawable.ic_silver_success,
            R.drawable.ic_gold_success,
            R.drawable.ic_platina_success,
            R.drawable.ic_diamond_success
    };

    public static MemberRenewalFragment create() {
        return createWithFrom(1);

    }

    public static MemberRenewalFragment createWithFrom(int from) {
        return createInstance(from,"");
    }

    public static MemberRenewalFragment createWithId(String id) {
        return createInstance(1, id);
    }

    /**
     * The from value and the id go into the arguments bundle, which Android restores when it
     * recreates the fragment, and onCreate reads them back.
     */
    public static MemberRenewalFragment createInstance(int from, String id) {

        MemberRenewalFragment fragment = new MemberRenewalFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("renewal_from", from);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        selectedId = getArguments().getString("id");
        renewalFrom = getArguments().getInt("renewal_from");

        // A null memberInfo is treated as a non-member in setupTitleBar.
        memberInfo = UserManager.getInstance().getUser().getMembershipInfo();

        // This registration is paired with unregister in onDestroy(), and onReceive only sets a flag.
        EventBus.getInstance(getActivity()).register(this,new IntentFilter("action_renewal_complete"));

    }

    @Override
    public void onActivityCreated(Bundle renewInfo) {
        super.onActivityCreated(renewInfo);

        // When canPop() is false the flag stays set, so it is checked again on a later call.
        if(canPop()){
            // The flag is cleared before showLoading() runs, so one completion event leads to one call.
            if (renewalCompleted) {
                renewalCompleted = false;
                showLoading();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_member_renewal;
    }

    /**
     * renewButton and tipView are written by setupTitleBar and the status callbacks, so they must
     * be found here before those run.
     */
    @Override
    protected void onInitView(View v) {
        super.onInitView(v);

        memberTips = getResources().getStringArray(R.array.member_tip);
        renewButton = (TextView) v.findViewById(R.id.tv_renew);
        renewButton.setOnClickListener(this);

        // The header is inflated without a parent and then added with addHeaderView; tipView lives
        // inside it.
        View headView=View.inflate(getActivity(),R.layout.layout_members_list_head_view,null);
        tipView= (TextView) headView.findViewById(R.id.tv_openTip);
        listView.addHeaderView(headView);
    }


    /**
     * Picks open, upgrade or renew only after the store settings load, so the texts change
     * asynchronously. "Now" is the server's current time on status 200, and otherwise the device
     * clock in microseconds (1,000 ms becomes 1,000,000). eos counts as overdue only when it is
     * strictly earlier. A valid, overdue level gives renew (3), a valid level still in date gives
     * upgrade (2), and anything else gives open (1) and logs an Open_Membership event each time.
     */
    @SuppressWarnings("unchecked")
    public void refreshMembershipStatus(final UserInfo.MemberShipInfo info) {
        final long overDate = info.getEos();

        ResultCallback callback = new ResultCallback<StoreSettings>() {
            @Override
            public void onResult(int taskIndex, StoreSettings result, Object extra) {
                long currentTimeMicro = System.currentTimeMillis() * 1000;
                long serverDate = currentTimeMicro;
                if (taskIndex == 200) {
                    serverDate = result.getCurrentMicros();
                }

                boolean isOverDue = (overDate < serverDate);
                if (info.isValidLevel()) {
                    if (isOverDue) {
                        setTitleResource(R.string.setting_renew_vip, -1);
                        tipView.setText(getString(R.string.text_member_valid_date_tip, getString(R.string.setting_renewal)));
                        renewButton.setText(getString(R.string.remind_gorenewal));
                        memberState = 3;
                    } else {
                        setTitleResource(R.string.discount_upgrade_membership, -1);
                        renewButton.setText(getString(R.string.text_immediately_update));
                        tipView.setText(getString(R.string.text_member_valid_date_tip, getString(R.string.text_update)));
                        memberState = 2;
                        // Level 4 shows the renew texts but keeps memberState at 2, so
                        // showPayDialog takes its level-4 branch and adds the plan's months to
                        // eos.
                        if (info.getLevel() == 4) {
                            setTitleResource(R.string.setting_renew_vip, -1);
                            renewButton.setText(getString(R.string.remind_gorenewal));
                            tipView.setText(getString(R.string.text_member_valid_date_tip, getString(R.string.setting_renewal)));
                        }
                    }
                } else {
                    //非会员
                    setTitleResource(R.string.text_immediately_open,-1);
                    tipView.setText(getString(R.string.text_member_valid_date_tip, getString(R.string.text_member_open)));
                    renewButton.setText(getString(R.string.text_immediately_open));
                    memberState = 1;
                    AnalyticsHelper.onEvent(getActivity(),"Open_Membership");
                }


            }
        };

        ValueCaches.getStoreSettings().load(callback, null);
    }

    /**
     * Starts with the renew title and a history action item. Without membership info the open
     * state is set at once. With it, a selected renewable plan shows the renew prompt
     * synchronously; otherwise refreshMembershipStatus decides, including when the list has not
     * loaded yet and selectedRenewal is still null.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.setting_renew_vip, -1);
        setLeftItem(R.drawable.back, null, 0);
        setActionItem(0, getString(R.string.text_member_history_list), -1);

        if(memberInfo == null) {
            setTitleResource(R.string.text_open_member,-1);
            renewButton.setText(getString(R.string.text_immediately_open));
            tipView.setText(getString(R.string.text_member_valid_date_tip, getString(R.string.text_member_open)));
            memberState = 1;
        }else{
            if (selectedRenewal != null && selectedRenewal.isCanRenew()) {
                showRenewalPrompt();
            } else {
                refreshMembershipStatus(memberInfo);
            }
        }

    }

    @Override
    public void onActionItemClick() {
        delegate.startFragment(MemberHistoryFragment.newInstance());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_renewal_item;
    }

    @Override
    protected String getPageName() {
        return "SettingsMemeberRenewalFragment";
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return false;
    }

    /**
     * execute returns a status in getIndex() and the parsed plans in getValue(). Only on 200 are
     * all the plans' product ids looked up in a single getAll call. Otherwise productMap keeps its
     * earlier contents, which are null before the first successful load.
     */
    @Override
    public IndexedValue<List<Renewal>> loadData() {
        IndexedValue<List<Renewal>> response = ApiRequests.getMembershipRenewals().execute(
                new TypeToken<List<Renewal>>() {
                }.getType());

        if (response.getIndex() == 200) {
            List<String> productIds = collectProductIds(response.getValue());
            productMap = EntityCaches.getProductCache().getAll(productIds);
        }

        return response;
    }

    /**
     * Keeps list order and duplicates; when CommonUtils.isEmpty reports the list empty, an empty
     * list is returned.
     */
    private List<String> collectProductIds(List<Renewal> renewals) {
        List<String> productIds = new ArrayList<>();
        if (!CommonUtils.isEmpty(renewals)) {
            for (Renewal renewal : renewals) {
                productIds.add(renewal.getProductId());
            }
        }
        return productIds;
    }

    // 刷新套餐列表
    @Override
    protected void refreshList() {
        clearSelection();
        if (!isListEmpty()) {
            // Stops at the first plan that is either renewable or has status 1, and a renewable
            // plan is also forced to status 1 so its checkbox shows. For plans [status 0,
            // renewable, status 1] the second is picked; for [status 1, renewable] the first wins
            // because it comes first.
            for (Renewal renewal : items) {
                if (renewal.isCanRenew()) {
                    renewal.setChecked(true);
                    renewal.setStatus(1);
                    selectedRenewal = renewal;
                    break;
                }

                if (renewal.getStatus() == 1) {
                    renewal.setChecked(true);
                    selectedRenewal = renewal;
                    break;
                }
            }

            // A plan that matches selectedId and has status 1 replaces the default choice, and the
            // default loses its check.
            if (!TextUtils.isEmpty(selectedId)) {
                for (Renewal renewal : items) {
                    if (renewal.getProductId().equals(selectedId) && renewal.getStatus() == 1) {
                        renewal.setChecked(true);
                        selectedRenewal.setChecked(false);
                        selectedRenewal = renewal;
                        break;
                    }
                }
            }
        }
        if(selectedRenewal != null && selectedRenewal.isCanRenew()){

            showRenewalPrompt();
        }

        // The base refresh runs last, once the checked flags and the header texts are final.
        super.refreshList();
    }

    public void showRenewalPrompt(){

        setTitleResource(R.string.setting_renew_vip, -1);
        renewButton.setText(getString(R.string.remind_gorenewal));
        memberState = 3;
        tipView.setText(getString(R.string.text_member_valid_date_tip, getString(R.string.setting_renewal)));
    }

    @Override
    public void bindItemView(int position, View v, ViewGroup parent, final Renewal item) {

        // The holder was attached to the view by initItemView.
        final RenewalHolder holder = (RenewalHolder) v.getTag();
        ViewUtil.setRenewalDurationText(getActivity(), item.getDuration(), holder.durationView);

        // Each plan's product is looked up in productMap, which loadData fills from the same plan
        // list.
        Product product = productMap.get(item.getProductId());

        SpannableString price = new SpannableString(CommonUtils.formatPrice(product.getPrice()));
        // Scales the first character to 0.714 of the text size; SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the span.
        price.setSpan(new RelativeSizeSpan(0.714f), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   // shrink the currency sign
        holder.priceView.setText(price);
        ViewUtil.setStrikethroughPrice(product.getOriginalPrice(), holder.originPriceView);

        // The pipe is escaped because replaceAll takes a regex. "A|B" becomes "A<br>B", which
        // Html.fromHtml renders on two lines.
        String description =product.getDescription().replaceAll("\\|", "<br>");

        holder.descriptionView.setText(Html.fromHtml(description));

        // Only status 1 plans show a checkbox; INVISIBLE keeps its space, so rows stay aligned.
        int visibility = (item.getStatus() == 1) ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setVisibility(holder.checkBox, visibility);
        holder.checkBox.setChecked(item.isChecked());

        holder.memberTipView.setText(memberTips[item.getLevel() - 1]);

        // Every row with a known level gets a plan background, and its index comes from the level,
        // not the position.
        if(item.getLevel() <= planBackgrounds.length) {
            holder.memberTipView.setBackgroundResource(planBackgrounds[item.getLevel()-1]);
            holder.iconView.setBackgroundResource(OrderUtils.storeIcons[item.getLevel()-1]);

        }
        // A new listener is set on every bind, so a recycled row acts on the item and holder it
        // currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on the row that is already checked, and on status 0 items, do nothing. The
                // header text is updated before the selection changes; without a membership (null
                // memberInfo, as in setupTitleBar) it keeps the "open" texts.
                if (!holder.checkBox.isChecked() && item.getStatus()!=0) {
                    if (item.isCanRenew()) {
                        showRenewalPrompt();
                    } else if (memberInfo != null) {
                        refreshMembershipStatus(memberInfo);
                    }


                    selectRenewal(item);
                }
            }
        });
    }

    /**
     * selectedRenewal is set first; clearSelection only touches the checked flags. The tapped plan
     * is then checked, and the list is told to redraw.
     */
    private void selectRenewal(Renewal item) {
        selectedRenewal = item;
        clearSelection();
        item.setChecked(true);
        notifyListChanged();
    }

    /**
     * Statuses are left as they are, including those that refreshList forced to 1.
     */
    private void clearSelection() {
        for (Renewal renewal: items) {
            renewal.setChecked(false);
        }
    }

    /**
     * Runs once per inflated row view; bindItemView reads the holder back from the tag.
     */
    @Override
    protected void initItemView(View v) {
        RenewalHolder holder = new RenewalHolder();
        holder.checkBox = (CheckedTextView) v.findViewById(R.id.ctv_checked);
        holder.durationView = (TextView) v.findViewById(R.id.tv_duration);
        holder.priceView = (TextView) v.findViewById(R.id.tv_price);
        holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);
        holder.descriptionView = (TextView) v.findViewById(R.id.tv_description);
        holder.memberTipView = (TextView) v.findViewById(R.id.tv_memberTip);
        holder.originPriceView = (TextView) v.findViewById(R.id.tv_OriginPrice);

        v.setTag(holder);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.tv_renew){

            showPayDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy(); the fragment is still attached here, so
        // getActivity() still returns the host activity.
        EventBus.getInstance(getActivity()).unregister(this);
        super.onDestroy();
    }

    // 显示购买提示
    private void showPayDialog() {

        // The confirm callback reads selectedRenewal when it is pressed, so the single dialog
        // follows later changes of plan.
        if(payDialog==null){
            payDialog  = new OpenRenewMemberTipDialog(getActivity(), new ResetListener() {
                @Override
                public void onReset() {

                    AnalyticsHelper.onEvent(getActivity(), "MembershipList_Pay");
                    delegate.startFragment(RenewalOrderConfirmFragment.newInstance(selectedRenewal.getLevel(), renewalFrom, productMap.get(selectedRenewal.getProductId())));
                }
            });
        }

        // The settings are loaded on every tap so that the server's current time is fresh.
        ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
            @Override
            public void onResult(int taskIndex, StoreSettings result, Object extra) {

                // The dialog is shown only when the store settings load with status 200 and a plan
                // is selected.
                if(taskIndex==200 && selectedRenewal != null){

                    // Level names from R.array.member_type, indexed by level - 1.
                    String[] memberTypes = getResources().getStringArray(R.array.member_type);
                    String memberType = memberTypes[selectedRenewal.getLevel() - 1];
                    String time="";
                    // For an upgrade, the membership is read from UserManager at this moment
                    // rather than from memberInfo. Below level 4 the date shown is eos itself. At
                    // level 4 it is eos plus the plan's months, so a 6-month plan shows a date 6
                    // months after eos.
                    if(memberState == 2){
                        UserInfo.MemberShipInfo memberShipInfo= UserManager.getInstance().getUser().getMembershipInfo();
                        if(memberShipInfo.getLevel()!=4){
                            long millis=memberShipInfo.getEos()/1000;
                            time = DateUtils2.format2(millis, "yyyy/MM/dd");
                        }else{
                            Date date = DateUtils2.dateFromMillis(memberShipInfo.getEos()/1000);
                            Date renewalDate = DateUtils2.addMonths(date, selectedRenewal.getDuration());
                            String monthlyDuration = DateUtils2.format2(renewalDate.getTime(), "yyyy/MM/dd");
                            time = monthlyDuration;
                        }
                    }else {
                        // When renewing or opening, the plan's months are counted from the later
                        // of the server's current time and eos. For example, an expired membership
                        // with a 3-month plan ends 3 months after the current time, and so does
                        // opening one without a membership (memberInfo null, see setupTitleBar).
                        boolean isOverDue = (memberInfo == null || memberInfo.getEos() < result.getCurrentMicros());
                        // Both the current micros and eos are divided by 1000 to give the
                        // milliseconds that dateFromMillis takes.
                        long millions = (isOverDue ? result.getCurrentMicros() / 1000 : memberInfo.getEos() / 1000);
                        Date date = DateUtils2.dateFromMillis(millions);
                        Date renewalDate = DateUtils2.addMonths(date, selectedRenewal.getDuration());
                        String monthlyDuration = DateUtils2.format4(renewalDate, "yyyy/MM/dd");
                        time = monthlyDuration;
                    }


                    // The confirm button shows the product's price, and the dialog background
                    // comes from planIcons at level - 1.
                    payDialog.setConfirmButtonText(getString(R.string.text_goto_pay, CommonUtils.formatPrice(productMap.get(selectedRenewal.getProductId()).getPrice())));
                    payDialog.setBackgroundRes(planIcons[selectedRenewal.getLevel() - 1]);
                    payDialog.setDateText(getString(R.string.text_valid_date_tip, time));
                    // The upgrade tip is the level name joined with a fixed suffix.
                    payDialog.setUpgradeTip(getString(R.string.text_upgrade_tip, memberType + "\u4f1a\u5458"));
                    payDialog.setStripTip(productMap.get(selectedRenewal.getProductId()).getDescription2());
                    payDialog.show();
                }

            }
        }, null);



    }

    /**
     * Only records the completion here. The follow-up work runs on the next call to onActivityCreated().
     */
    @Override
    public void onReceive(Context context, TypedMap config) {

        // Other action names are ignored.
        String action = config.getName();
        if(action.equals("action_renewal_complete")){

            renewalCompleted = true;
        }

    }

    /**
     * Row views found once in initItemView and kept in the row's tag.
     */
    class RenewalHolder {

        CheckedTextView checkBox;
        // 套餐价格价格
        TextView priceView;
        // 套餐时长
        TextView durationView;
        // 套餐描述
        TextView descriptionView;
        // 会员文字描述
        TextView memberTipView;

        TextView originPriceView;

        ImageView iconView;
    }
}
